/*
 * Runs the example application end to end through MockMvc: the schema and value metadata
 * endpoints, and the orders query for several users. The user comes from the token and userId
 * headers. The permission scope comes from moduleId and actionId given as query parameters or
 * headers, or from an api path instead. Expectations pin the rewritten SQL, the query condition
 * text, the row ids returned and which columns come back null.
 */
package com.drarenor.example;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest
@AutoConfigureMockMvc
class DWExampleApplicationTest {

    /**
     * Asks for the schema of action orders in module sales of app demo.
     */
    static final String SCHEMAS = "/dataPermission/schemas?appId=demo&moduleId=sales&actionId=orders";
    static final String ORDERS = "/example/orders?moduleId=sales&actionId=orders";

    @Autowired
    MockMvc mvc;

    /**
     * Every call made through this helper must answer 200.
     */
    ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andExpect(status().isOk());
    }

    ResultActions orders(String url, String userId) throws Exception {
        // Each orders call sends token t1 and names the user in the userId header.
        return call(get(url).header("token", "t1").header("userId", userId));
    }

    @Test
    void schemasAnswerInTheRequestedLanguage() throws Exception {
        // With zh-TW the localized text fills "name" and no per-language key is returned; without
        // the header, the English names come in field order.
        call(get(SCHEMAS).header("Accept-Language", "zh-TW"))
                .andExpect(jsonPath("$[0].name").value("訂單"))
                .andExpect(jsonPath("$[0].fields[0].name").value("部門"))
                .andExpect(jsonPath("$[0].fields[0].name_zh_TW").doesNotExist());
        call(get(SCHEMAS)).andExpect(jsonPath("$[0].fields[*].name", contains("Department", "Owner", "Amount", "Note")));
        // A missing moduleId fails validation and answers 400; an unknown module answers an empty
        // array.
        mvc.perform(get("/dataPermission/schemas?appId=demo&actionId=orders")).andExpect(status().isBadRequest());
        call(get("/dataPermission/schemas?appId=demo&moduleId=purchase&actionId=orders")).andExpect(content().json("[]"));
    }

    @Test
    void valuesAnswerThePageAsked() throws Exception {
        // Page 2 of size 2 over three dept values holds only the third one, south.
        call(post("/dataPermission/values").contentType(MediaType.APPLICATION_JSON).header("Accept-Language", "zh-TW")
                .content("{\"appId\": \"demo\", \"moduleId\": \"sales\", \"actionId\": \"orders\", \"tableName\": \"orders\","
                        + " \"fieldName\": \"dept\", \"pageSize\": 2, \"pageNum\": 2}"))
                .andExpect(jsonPath("$.total").value(3))
                .andExpect(jsonPath("$.items[*].id", contains("south")))
                .andExpect(jsonPath("$.items[0].name").value("南區"));
        // page numbers start at 1: an absent page number asks for the first page
        call(post("/dataPermission/values").contentType(MediaType.APPLICATION_JSON)
                .content("{\"appId\": \"demo\", \"moduleId\": \"sales\", \"actionId\": \"orders\", \"tableName\": \"orders\","
                        + " \"fieldName\": \"dept\", \"pageSize\": 2}"))
                .andExpect(jsonPath("$.items[*].id", contains("north", "east")));
    }

    @Test
    void restrictedUserGetsOnlyHisRowsAndColumns() throws Exception {
        // User alice sees rows 1 and 3; amount stays visible while owner and note come back null.
        orders(ORDERS, "alice")
                .andExpect(jsonPath("$.sql", containsString("and (dept IN ('north', 'east') AND amount >= 100.0)")))
                .andExpect(jsonPath("$.condition").value("(dept in [north, east] AND amount >= 100.0)"))
                .andExpect(jsonPath("$.rows[*].id", contains(1, 3)))
                .andExpect(jsonPath("$.rows[0].amount").value(250.0))
                .andExpect(jsonPath("$.rows[0].owner").value(nullValue()))
                .andExpect(jsonPath("$.rows[0].note").value(nullValue()));
    }

    @Test
    void permissionByApiForTempUser() throws Exception {
        // The api path selects a different rule for temp-token: only dept south, rows 4 and 6,
        // with owner visible and amount hidden.
        call(get("/example/orders?api=example/orders").header("token", "temp-token"))
                .andExpect(jsonPath("$.condition").value("dept = south"))
                .andExpect(jsonPath("$.rows[*].id", contains(4, 6)))
                .andExpect(jsonPath("$.rows[0].owner").value("dave"))
                .andExpect(jsonPath("$.rows[0].amount").value(nullValue()));
    }

    @Test
    void permissionFromRequestHeaders() throws Exception {
        // With no moduleId or actionId anywhere, alice is unrestricted; given as headers, they
        // restrict her exactly as the query parameters do.
        orders("/example/orders", "alice").andExpect(jsonPath("$.rows[*].id", contains(1, 2, 3, 4, 5, 6)));
        call(get("/example/orders").header("token", "t1").header("userId", "alice")
                .header("moduleId", "sales").header("actionId", "orders"))
                .andExpect(jsonPath("$.rows[*].id", contains(1, 3)));
        // temp-token with the allowCrossTenant header and no api parameter gets the same rows 4
        // and 6.
        call(get("/example/orders").header("token", "temp-token").header("allowCrossTenant", "true"))
                .andExpect(jsonPath("$.rows[*].id", contains(4, 6)));
    }

    @Test
    void superadminAndUnknownUserAreUnrestricted() throws Exception {
        // For both users the tag is removed, the condition is empty, all six rows return and owner
        // is not masked.
        for (String userId : new String[]{"root", "bob"}) {
            orders(ORDERS, userId)
                    .andExpect(jsonPath("$.sql", not(containsString("${dataPerm}"))))
                    .andExpect(jsonPath("$.condition").value(""))
                    .andExpect(jsonPath("$.rows[*].id", contains(1, 2, 3, 4, 5, 6)))
                    .andExpect(jsonPath("$.rows[0].owner").value("alice"));
        }
    }

    @Test
    void notLikeAndCurrentUserRulesSelectTheirRows() throws Exception {
        // Carol's not-like rule keeps rows 1, 3, 5 and 6, and dave's current-user rule inlines his
        // own id into the SQL.
        orders(ORDERS, "carol").andExpect(jsonPath("$.rows[*].id", contains(1, 3, 5, 6)));
        orders(ORDERS, "dave")
                .andExpect(jsonPath("$.sql", containsString("owner = 'dave'")))
                .andExpect(jsonPath("$.rows[*].id", contains(2, 4)));
    }
}
