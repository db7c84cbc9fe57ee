/*
 * Lets code outside Spring reach beans and configuration. Spring calls setApplicationContext when
 * it creates this component and stores the context in a static field, which the static getters
 * then read. The getters therefore work only after Spring has created the component; before that
 * the field is still null.
 */
package com.drarenor.app.module.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 保存Spring ApplicationContext，供非Spring管理的類別取得bean與設定
 */
@Component
public class SpringContextUtils implements ApplicationContextAware {
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        SpringContextUtils.applicationContext = context;
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }

    public static Environment getEnvironment() {
        return applicationContext.getEnvironment();
    }
}
