package com.welrarix.iam.sso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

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
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LoginUtilTest.initWithUrl(loginUtil, folder.getRoot(), "http://localhost:" + closedPort + "/iamsso/sso");
        assertFalse(loginUtil.isEnable());
    }

    @Test
    public void staticPasswordGivesARootTicketOnlyWhenRight() {
        TransferTicket signedIn = loginUtil.accStaticPwdAuth("demo_user", "", "PASSWORD", "");
        assertEquals(ResultCode.RESULT_OK, signedIn.getRetCode());
        assertNotNull(signedIn.getRootTicket());

        TransferTicket refused = loginUtil.accStaticPwdAuth("demo_user", "", "WRONG", "");
        assertEquals(ResultCode.RESULT_MASTER_ACC_PWD_ERROR, refused.getRetCode());
        assertNull(refused.getRootTicket());
    }

    @Test
    public void ssoTicketBelongsToTheAccountItWasAskedFor() {
        TransferTicket root = loginUtil.accStaticPwdAuth("demo_user", "", "PASSWORD", "");
        TransferTicket sso = loginUtil.getSsoTicket(root.getRootTicket(), "APP_RES_NUM", "root");
        assertEquals(ResultCode.RESULT_OK, sso.getRetCode());

        UserInfo user = loginUtil.qryUserByTicket(loginUtil.analysTicket(sso.getSsoTicket()));
        assertEquals(ResultCode.RESULT_OK, user.getRetCode());
        assertEquals("root", user.getAccountID());
    }

    @Test
    public void forgedTicketsAreRefused() {
        TransferTicket sso = loginUtil.getSsoTicket("forged", "APP_RES_NUM", "root");
        assertEquals(ResultCode.RESULT_AUTH_ILLEGAL_TICKET, sso.getRetCode());
        assertNull(sso.getSsoTicket());

        UserInfo user = loginUtil.qryUserByTicket(loginUtil.analysTicket("forged"));
        assertEquals(ResultCode.RESULT_AUTH_ILLEGAL_TICKET, user.getRetCode());
        assertNull(user.getAccountID());
    }
}
