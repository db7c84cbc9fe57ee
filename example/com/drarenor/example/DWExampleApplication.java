/*
 * Starts the example Spring Boot application and scans both the data permission component packages
 * and the platform packages for beans.
 */
package com.drarenor.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 範例主程式：承載資料權限元件(com.drarenor)與平台的bean(com.dap)
 */
@SpringBootApplication(scanBasePackages = {"com.drarenor", "com.dap"})
public class DWExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(DWExampleApplication.class, args);
    }
}
