/*
 * Boots a separate application class whose only file-API wiring is @EnableFileApi, and checks over
 * HTTP that the root listing still includes the data folder.
 */
package com.velmezo.host;

import static org.assertj.core.api.Assertions.assertThat;

import com.velmezo.file.mamager.annotation.EnableFileApi;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * Another application, outside the file API's package, that embeds it with @EnableFileApi.
 */
@SpringBootTest(classes = HostAppTest.HostApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class HostAppTest {

    @SpringBootApplication
    @EnableFileApi
    static class HostApp {
    }

    @Test
    void hostServesTheRootsOfApp(@Autowired TestRestTemplate rest) {
        new File("D:/main/devuser/project/file-manager/data").mkdirs();
        Map<?, ?> r = rest.getForObject("/file/system/api/v1/file/root", Map.class);
        // The trailing comma in the expected text pins the uri to end exactly at data, so a longer
        // path such as data/sub would not match.
        assertThat(r.get("data").toString()).contains("uri=path://D:/main/devuser/project/file-manager/data,");
    }
}
