/*
 * Spring Boot integration test that starts the app on a random port and drives the file API over
 * HTTP with TestRestTemplate, checking both the JSON answer and the disk. A one-time setup wipes
 * and recreates the data root and makes the logs folder. Every test then writes its own uniquely
 * named files under that shared tree through write, so tests do not clash whatever their order.
 * The helpers form, post and names build form bodies, post them and read the answer as a Map of
 * code, message and data.
 */
package com.velmezo.file.mamager;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.FileSystemUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Runs in target/ (see pom.xml), where the roots App sets resolve on Linux.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FileApiTest {
    /**
     * On Linux, java.io.File treats D: as an ordinary folder name, so this path is relative and
     * resolves under the working directory. The root-list test expects it, with the logs folder,
     * among the roots.
     */
    static final String DATA = "D:/main/devuser/project/file-manager/data";
    static final String API = "/file/system/api/v1";

    @Autowired
    TestRestTemplate rest;

    /**
     * Wiping first keeps leftovers from an earlier run out of the results: an old made folder, for
     * example, would make the first mkdir answer 1. The logs folder is only created, so the root
     * listing can include it.
     */
    @BeforeAll
    static void makeRoots() throws IOException {
        FileSystemUtils.deleteRecursively(new File(DATA));
        new File(DATA).mkdirs();
        new File("D:/main/devuser/project/file-manager/logs").mkdirs();
    }

    /**
     * getAbsoluteFile is needed because a bare name such as upload.txt has a null parent, while
     * its absolute form has the working directory as parent. Files.writeString replaces any
     * existing content, and the returned File can serve as an upload source.
     */
    static File write(String path, String text) throws IOException {
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /**
     * Arguments alternate key and value, so form("path", DATA, "name", "x") gives two entries; an
     * odd count throws at pairs[i + 1]. A Resource value makes RestTemplate send multipart form
     * data, while plain strings are sent URL-encoded.
     */
    static MultiValueMap<String, Object> form(Object... pairs) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add((String) pairs[i], pairs[i + 1]);
        }
        return form;
    }

    /**
     * Every POST route is prefixed with API, and the JSON answer is returned as a Map, so code and
     * message can be read directly.
     */
    Map<?, ?> post(String route, Object... pairs) {
        return rest.postForObject(API + route, form(pairs), Map.class);
    }

    /**
     * Assumes data is a list of entry objects and keeps only each name.
     */
    static List<Object> names(Map<?, ?> r) {
        return ((List<Map<?, ?>>) r.get("data")).stream().map(meta -> meta.get("name")).collect(Collectors.toList());
    }

    @Test
    void startServesEachRouteFromOneController(@Autowired RequestMappingHandlerMapping mapping) {
        // Keeps the mappings whose description contains the API prefix and records the class that
        // declares each handler. Exactly ten must remain, and all must come from classes named
        // FileSystem-something, so an added route or one served by another class fails the test.
        List<String> owners = mapping.getHandlerMethods().entrySet().stream()
                .filter(e -> e.getKey().toString().contains(API))
                .map(e -> e.getValue().getBeanType().getSimpleName()).collect(Collectors.toList());
        assertThat(owners).hasSize(10).allMatch(owner -> owner.startsWith("FileSystem"));
    }

    @Test
    void listsTheRootsThatExist() {
        Map<?, ?> r = rest.getForObject(API + "/file/root", Map.class);
        // Jackson decodes a small JSON number as Integer, so comparing with the int 0 works.
        assertThat(r.get("code")).isEqualTo(0);
        assertThat(names(r)).containsExactlyInAnyOrder("data", "logs");
    }

    @Test
    void listsAFolder() throws IOException {
        write(DATA + "/list/a.txt", "a");
        new File(DATA + "/list/sub").mkdir();
        Map<?, ?> r = rest.getForObject(API + "/file/path?path={p}", Map.class, DATA + "/list");
        assertThat(names(r)).containsExactlyInAnyOrder("a.txt", "sub");
        // Either entry satisfies this check because both sit under /list/, so the order of the
        // listing does not matter.
        assertThat(((List<Map<?, ?>>) r.get("data")).get(0).get("uri").toString()).startsWith("path://" + DATA + "/list/");
    }

    @Test
    void makesAFolderOnce() {
        assertThat(post("/file/mkdir", "path", DATA, "name", "made").get("code")).isEqualTo(0);
        assertThat(new File(DATA + "/made")).isDirectory();
        // The folder now exists, so a second mkdir with the same name must answer 1.
        assertThat(post("/file/mkdir", "path", DATA, "name", "made").get("code")).isEqualTo(1);
    }

    @Test
    void renamesInTheSameFolder() throws IOException {
        write(DATA + "/old.txt", "x");
        assertThat(post("/file/rename", "path", DATA + "/old.txt", "name", "new.txt").get("code")).isEqualTo(0);
        assertThat(new File(DATA + "/new.txt")).hasContent("x");
        assertThat(new File(DATA + "/old.txt")).doesNotExist();
    }

    @Test
    void deletesAFileAndFailsWhenItIsGone() throws IOException {
        write(DATA + "/gone.txt", "x");
        assertThat(post("/file/del/file", "path", DATA + "/gone.txt").get("code")).isEqualTo(0);
        assertThat(new File(DATA + "/gone.txt")).doesNotExist();
        // Once the file is gone, deleting it again must answer 1, not succeed silently.
        assertThat(post("/file/del/file", "path", DATA + "/gone.txt").get("code")).isEqualTo(1);
    }

    @Test
    void deletesAFolderWithItsContentsButNotAFile() throws IOException {
        write(DATA + "/full/sub/f.txt", "x");
        File file = write(DATA + "/kept.txt", "x");
        assertThat(post("/file/del/dir", "path", DATA + "/full").get("code")).isEqualTo(0);
        assertThat(new File(DATA + "/full")).doesNotExist();
        // del/dir given a plain file must answer 1 and leave the file in place.
        assertThat(post("/file/del/dir", "path", DATA + "/kept.txt").get("code")).isEqualTo(1);
        assertThat(file).exists();
    }

    @Test
    void uploadsUnderTheOriginalNameAndFailsWithNoFile() throws IOException {
        // The file is written in the working directory. FileSystemResource sends its file name
        // upload.txt as the part's filename, which is the name the test expects on the server.
        File local = write("upload.txt", "uploaded");
        new File(DATA + "/in").mkdir();
        assertThat(post("/upload/file", "file", new FileSystemResource(local), "path", DATA + "/in").get("code")).isEqualTo(0);
        assertThat(new File(DATA + "/in/upload.txt")).hasContent("uploaded");
        // Leaving out the file part must answer code 1.
        assertThat(post("/upload/file", "path", DATA + "/in").get("code")).isEqualTo(1);
    }

    @Test
    void downloadsAFileAsAnAttachment() throws IOException {
        write(DATA + "/down.txt", "bytes");
        // Download is a POST whose path names the folder and whose file names the entry.
        ResponseEntity<String> r = rest.postForEntity(API + "/download/file", form("path", DATA, "file", "down.txt"), String.class);
        assertThat(r.getBody()).isEqualTo("bytes");
        assertThat(r.getHeaders().getFirst("content-disposition")).isEqualTo("attachment;filename=down.txt");
        // A missing file gets a JSON message instead of bytes, so this route's body can be either
        // raw bytes or JSON.
        assertThat(post("/download/file", "path", DATA, "file", "missing.txt").get("message")).isEqualTo("file is not found.");
    }

    @Test
    void uploadsAnImageAndFailsWithNoFile() throws IOException {
        File local = write("image.png", "png");
        assertThat(post("/upload/img", "file", new FileSystemResource(local), "path", DATA).get("code")).isEqualTo(0);
        assertThat(new File(DATA + "/image.png")).hasContent("png");
        assertThat(post("/upload/img", "path", DATA).get("code")).isEqualTo(1);
    }

    @Test
    void downloadsAFolderAsAZip() throws IOException {
        write(DATA + "/zipped/one.txt", "1");
        write(DATA + "/zipped/sub/two.txt", "2");
        // The zip is read raw from the body, and each entry's name is collected.
        byte[] body = rest.postForObject(API + "/download/dir", form("path", DATA + "/zipped", "file", "z.zip"), byte[].class);
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // Names are relative to the zipped folder and use slashes for nested files. No folder
        // entry such as sub/ is allowed, since the match is exact.
        assertThat(entries).containsExactlyInAnyOrder("one.txt", "sub/two.txt");
    }

    @Test
    void refusesWhatLeavesTheRoots() throws IOException {
        write("outside/victim.txt", "x");
        // DATA has six segments (D:, main, devuser, project, file-manager, data), so six ".."
        // climb back to the working directory. This reaches ./outside, where write put victim.txt.
        String outside = DATA + "/../../../../../../outside";
        // An escaping listing answers with empty data, not a failure code.
        assertThat(rest.getForObject(API + "/file/path?path={p}", Map.class, outside).get("data")).asList().isEmpty();
        // The traversal here sits in the name, not the path.
        assertThat(post("/file/mkdir", "path", DATA, "name", "../../../../../../outside/made").get("code")).isEqualTo(1);
        assertThat(new File("outside/made")).doesNotExist();
        write(DATA + "/stay.txt", "x");
        assertThat(post("/file/rename", "path", DATA + "/stay.txt", "name", "../../../../../../outside/stay.txt").get("code")).isEqualTo(1);
        assertThat(post("/file/del/file", "path", outside + "/victim.txt").get("code")).isEqualTo(1);
        assertThat(post("/file/del/dir", "path", outside).get("code")).isEqualTo(1);
        assertThat(new File("outside/victim.txt")).exists();
        // The failed rename must leave the source where it was.
        assertThat(new File(DATA + "/stay.txt")).exists();
        assertThat(post("/upload/file", "file", new FileSystemResource(write("up.txt", "x")), "path", outside).get("code")).isEqualTo(1);
        assertThat(new File("outside/up.txt")).doesNotExist();
        // Traversal in the file name of a download gets the same not-found message as a missing
        // file.
        assertThat(post("/download/file", "path", DATA, "file", "../../../../../../outside/victim.txt").get("message")).isEqualTo("file is not found.");
        assertThat(post("/download/dir", "path", outside, "file", "o.zip").get("message")).isEqualTo("file is not found.");
    }

    @Test
    void answersEmptyFields() {
        // An empty string counts as missing, just like an absent field.
        assertThat(post("/file/mkdir", "path", DATA, "name", "").get("message")).isEqualTo("path and name are required.");
        assertThat(post("/file/rename", "path", "", "name", "x").get("message")).isEqualTo("path and name are required.");
        // The delete routes take only path, so their message names only path.
        assertThat(post("/file/del/file", "path", "").get("message")).isEqualTo("path is required.");
        assertThat(post("/file/del/dir", "path", "").get("message")).isEqualTo("path is required.");
    }
}
