/*
 * Tests sign-in and rights through the running service: Basic users, the SSO cookie, refusals of
 * writes and reads for the viewer, multi-tenancy and concurrent users. SSO cookies are built with
 * the application's own Encrypter bean and cookie name, so the service can read them. The
 * multi-tenancy test inserts a tenant user and group rows, switches the limiters flag and polls
 * SystemDefaults until the service takes it up. The finally block undoes both the flag and the
 * rows.
 */
package com.ca.nfa.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.nfa.odata.authservice.interfaces.ISSOProperties;
import com.ca.nfa.odata.common.security.Encrypter;
import com.ca.nfa.odata.common.security.SsoToken;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Sign-in (Basic, the SSO cookie) and the rights to write and to read, through the running service. */
class SignInTest extends ServiceTestBase {

    /**
     * The text that refusals for missing rights are expected to carry.
     */
    private static final String NOT_AUTHORIZED = "The user is not authorized for this request.";

    @Autowired
    private Encrypter encrypter;

    @Autowired
    private ISSOProperties sso;

    @Test
    void basicSignsInEnabledUsersOnly() throws Exception {
        HttpResponse<String> admin = get("routers");
        assertEquals(200, admin.statusCode());
        // The service reports the signed-in user's ID in a userID header, and it is 1 for admin.
        assertEquals("1", admin.headers().firstValue("userID").orElse(null));
        // No credentials, an unknown user and a disabled user all get 401 with the same Basic
        // challenge. A null user makes send add no Authorization header.
        for (String user : new String[] {null, "nobody", "disabled"}) {
            HttpResponse<String> refused = send("GET", "routers", null, user);
            assertEquals(401, refused.statusCode(), user);
            assertEquals("Basic realm=OpenAPI", refused.headers().firstValue("WWW-Authenticate").orElse(null), user);
        }
    }

    @Test
    void ssoCookieSignsInUntilItExpires() throws Exception {
        // The cookie is the only credential sent, so a 200 here means the token alone signs in, as
        // user 2.
        assertEquals(200, withCookie(token(5)).statusCode());
        assertEquals("2", withCookie(token(5)).headers().firstValue("userID").orElse(null));
        // A token built with a negative timeout has already expired and is refused. A value that
        // is not a token is refused the same way.
        assertEquals(401, withCookie(token(-5)).statusCode());
        assertEquals(401, withCookie("bm90IGEgdG9rZW4=").statusCode());
    }

    /**
     * Builds a token for user 2 that is valid for the given number of minutes. A negative count
     * gives an expired token.
     */
    private String token(int minutes) {
        SsoToken token = new SsoToken(encrypter);
        token.setUserID(2);
        token.setTimeoutInMin(minutes);
        return token.buildSsoToken();
    }

    private HttpResponse<String> withCookie(String value) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/odata/routers"))
                .header("Cookie", sso.getSSOCookieName() + "=" + value).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void writesNeedAdminRights() throws Exception {
        try {
            String body = "{\"Value\":\"public\"}";
            // The viewer's PATCH and POST must both be refused before the admin's PATCH succeeds
            // with 204.
            HttpResponse<String> patch = send("PATCH", "watchDogSettings('watchdogCommunity')", body, "viewer");
            assertEquals(401, patch.statusCode());
            assertTrue(patch.body().contains(NOT_AUTHORIZED), patch.body());
            HttpResponse<String> post = send("POST", "applicationMappings", "{\"ruleType\":\"Tos\",\"tos\":5}", "viewer");
            assertEquals(401, post.statusCode());
            assertTrue(post.body().contains(NOT_AUTHORIZED), post.body());
            assertEquals(204, send("PATCH", "watchDogSettings('watchdogCommunity')", body, "admin").statusCode());
        } finally {
            // Removes the setting the admin PATCH may have written.
            jdbc.update("DELETE FROM system_settings WHERE Parameter = 'watchdogCommunity'");
        }
    }

    @Test
    void viewerIsRefusedAdminAndUngrantedSets() throws Exception {
        // The viewer may not read harvesters, hosts, or hosts reached through an interface, but
        // may read protocols through the same interface.
        for (String path : new String[] {"harvesters", "hosts", "interfaces(101)/hosts"}) {
            HttpResponse<String> refused = send("GET", path, null, "viewer");
            assertEquals(401, refused.statusCode(), path);
            assertTrue(refused.body().contains(NOT_AUTHORIZED), refused.body());
        }
        assertEquals(200, send("GET", "interfaces(101)/protocols", null, "viewer").statusCode());
    }

    @Test
    void multiTenancyShowsOnlyTheUsersGroup() throws Exception {
        String original = new String(Files.readAllBytes(LIMITERS));
        try {
            // Tenant user 500 has PermissionID 500. Group 500 holds group 501, whose members are
            // interfaces 101 and 102, and bindState is set to Bound.
            jdbc.update("INSERT INTO user_definitions (UserID, RoleID, Name, Enabled, UserLevel, PermissionID) VALUES (500, 2, 'tenant', 'Y', 4, 500)");
            jdbc.update("INSERT INTO interface_relations (ParentGroupID, ChildGroupID) VALUES (500, 501)");
            jdbc.update("INSERT INTO interface_members (ParentGroupID, ChildLocalID) VALUES (501, '101'), (501, '102')");
            jdbc.update("INSERT INTO groupTree_pushedItems (ItemID, LocalID) VALUES (500, '500')");
            jdbc.update("REPLACE INTO system_settings (Parameter, Value) VALUES ('bindState', 'Bound')");
            // With multi-tenancy still off, the tenant sees interfaces outside its group, such as
            // 201.
            assertTrue(send("GET", "interfaces?$select=ID", null, "tenant").body().contains("{\"ID\":201}"));
            Files.write(LIMITERS, original.replace("enableMultiTenancy=false", "enableMultiTenancy=true").getBytes());
            assertTrue(waitFor("\"enableMultiTenancy\":true"));
            // Once the flag is on, the tenant sees only router 1 and only interfaces 101 and 102.
            assertEquals("[{\"ID\":1}]", values(send("GET", "routers?$select=ID", null, "tenant").body()));
            assertEquals("[{\"ID\":101},{\"ID\":102}]", values(send("GET", "interfaces?$select=ID&$orderby=ID", null, "tenant").body()));
        } finally {
            // Restores the flag and waits for it before deleting the rows, so later tests run
            // without tenancy.
            Files.write(LIMITERS, original.getBytes());
            waitFor("\"enableMultiTenancy\":false");
            jdbc.update("DELETE FROM user_definitions WHERE UserID = 500");
            jdbc.update("DELETE FROM interface_relations WHERE ParentGroupID = 500");
            jdbc.update("DELETE FROM interface_members WHERE ParentGroupID = 501");
            jdbc.update("DELETE FROM groupTree_pushedItems WHERE ItemID = 500");
            jdbc.update("DELETE FROM system_settings WHERE Parameter = 'bindState'");
        }
    }

    private static String values(String body) {
        // Cuts the "value" array out of a body already fetched. The offset 8 is the length of
        // "value":.
        return body.substring(body.indexOf("\"value\":") + 8, body.lastIndexOf('}'));
    }

    private boolean waitFor(String text) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (get("SystemDefaults()").body().contains(text)) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }

    /**
     * In 100 rounds, two admin and two viewer requests run at once on four threads. Every admin
     * answer must be 200 and every viewer answer 401, so one request's rights must not leak into
     * another's.
     */
    @Test
    void parallelUsersKeepTheirOwnRights() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            for (int i = 0; i < 100; i++) {
                List<Future<HttpResponse<String>>> admins = new ArrayList<>();
                List<Future<HttpResponse<String>>> viewers = new ArrayList<>();
                for (int j = 0; j < 2; j++) {
                    admins.add(pool.submit(() -> send("GET", "harvesters?$select=HarvesterId", null, "admin")));
                    viewers.add(pool.submit(() -> send("GET", "harvesters?$select=HarvesterId", null, "viewer")));
                }
                for (int j = 0; j < 2; j++) {
                    assertEquals(200, admins.get(j).get().statusCode(), "admin, round " + i);
                    assertEquals(401, viewers.get(j).get().statusCode(), "viewer, round " + i);
                }
            }
        } finally {
            // shutdownNow also stops any request still running when an assertion fails.
            pool.shutdownNow();
        }
    }
}
