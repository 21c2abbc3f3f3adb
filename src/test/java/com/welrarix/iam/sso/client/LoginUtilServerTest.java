/*
 * Runs LoginUtil's HTTP calls against the SsoServer from stubs, which is started once for the
 * class on a port the system picks and stopped after the last test. Before each test,
 * pointAtServer writes that server's url into a fresh config and loads it with
 * LoginUtilTest.initWithUrl, so a test that points the instance at another server is pointed back
 * at the stub when the next test is set up.
 */
package com.welrarix.iam.sso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.SsoServer;

/** The calls that go over HTTP, against the stand-in server on a free port of this machine. */
public class LoginUtilServerTest {

    private static HttpServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final LoginUtil loginUtil = LoginUtil.getInstance();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which pointAtServer reads back; start loads
        // stubs/accounts.properties from the working directory, so these tests must run from the
        // project root.
        server = SsoServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAtServer() throws IOException {
        String url = "http://localhost:" + server.getAddress().getPort() + "/iamsso/sso";
        LoginUtilTest.initWithUrl(loginUtil, folder.getRoot(), url);
    }

    @Test
    public void isEnableOnlyWhereTheServerAnswers() throws IOException {
        assertTrue(loginUtil.isEnable());

        int closedPort;
        // The socket closes as the try ends, so nothing listens on that port when isEnable tries
        // to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LoginUtilTest.initWithUrl(loginUtil, folder.getRoot(), "http://localhost:" + closedPort + "/iamsso/sso");
        assertFalse(loginUtil.isEnable());
    }

    @Test
    public void staticPasswordGivesARootTicketOnlyWhenRight() {
        // Stdout is captured to check that sign-in does not print the root ticket; the finally
        // restores it even if the call throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        TransferTicket signedIn;
        try {
            // An empty slave account passes the stub's slave check, so only the master password
            // decides this result.
            signedIn = loginUtil.accStaticPwdAuth("demo_user", "", "PASSWORD", "");
        } finally {
            System.setOut(stdout);
        }
        assertEquals(ResultCode.RESULT_OK, signedIn.getRetCode());
        assertNotNull(signedIn.getRootTicket());
        assertFalse(printed.toString().contains(signedIn.getRootTicket()));

        // The stub answers a wrong password with no ticket element, so no root ticket is expected.
        TransferTicket refused = loginUtil.accStaticPwdAuth("demo_user", "", "WRONG", "");
        assertEquals(ResultCode.RESULT_MASTER_ACC_PWD_ERROR, refused.getRetCode());
        assertNull(refused.getRootTicket());

        TransferTicket noSuchSlave = loginUtil.accStaticPwdAuth("demo_user", "nobody", "PASSWORD", "");
        assertEquals(ResultCode.RESULT_SLAVE_ACC_NOT_EXIST, noSuchSlave.getRetCode());
    }

    @Test
    public void ssoTicketBelongsToTheAccountItWasAskedFor() throws Exception {
        TransferTicket root = loginUtil.accStaticPwdAuth("demo_user", "", "PASSWORD", "");
        // The stub stores the asked accountID against the new sso ticket without checking it
        // against the root ticket's account, so the lookup must give back "root".
        TransferTicket sso = loginUtil.getSsoTicket(root.getRootTicket(), "APP_RES_NUM", "root");
        assertEquals(ResultCode.RESULT_OK, sso.getRetCode());

        // analysTicket wraps the ticket string in the TransferTicket that qryUserByTicket takes.
        UserInfo user = loginUtil.qryUserByTicket(loginUtil.analysTicket(sso.getSsoTicket()));
        assertEquals(ResultCode.RESULT_OK, user.getRetCode());
        assertEquals("root", user.getAccountID());

        // 100 lookups of one ticket on 8 threads check that concurrent calls each get their own
        // answer; get rethrows any failure from a call, which fails the test.
        ExecutorService requests = Executors.newFixedThreadPool(8);
        List<Future<UserInfo>> users = new ArrayList<Future<UserInfo>>();
        for (int i = 0; i < 100; i++) {
            users.add(requests.submit(() -> loginUtil.qryUserByTicket(loginUtil.analysTicket(sso.getSsoTicket()))));
        }
        for (Future<UserInfo> each : users) {
            assertEquals("root", each.get().getAccountID());
        }
        requests.shutdown();
    }

    @Test
    public void forgedTicketsAreRefused() {
        // The stub never issued "forged", so it answers 1050 with no account or ticket element.
        TransferTicket sso = loginUtil.getSsoTicket("forged", "APP_RES_NUM", "root");
        assertEquals(ResultCode.RESULT_AUTH_ILLEGAL_TICKET, sso.getRetCode());
        assertNull(sso.getSsoTicket());

        UserInfo user = loginUtil.qryUserByTicket(loginUtil.analysTicket("forged"));
        assertEquals(ResultCode.RESULT_AUTH_ILLEGAL_TICKET, user.getRetCode());
        assertNull(user.getAccountID());
    }

    @Test
    public void anEmptyAnswerGivesAResultWithNoCode() throws IOException {
        // Answers any path with status 200 and length -1, which for HttpServer means no body at
        // all.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            String url = "http://localhost:" + empty.getAddress().getPort() + "/iamsso/sso";
            LoginUtilTest.initWithUrl(loginUtil, folder.getRoot(), url);
            assertNull(loginUtil.accStaticPwdAuth("demo_user", "", "PASSWORD", "").getRetCode());
            assertNull(loginUtil.getSsoTicket("T", "APP_RES_NUM", "root").getRetCode());
            assertNull(loginUtil.qryUserByTicket(loginUtil.analysTicket("T")).getRetCode());
        } finally {
            empty.stop(0);
        }
    }
}
