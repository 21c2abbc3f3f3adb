/*
 * Tests the LoginUtil calls that need no server, using Mockito mocks of the servlet request and
 * response, and holds initWithUrl, which LoginUtilServerTest also uses to point the instance at
 * its server.
 */
package com.welrarix.iam.sso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoginUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final LoginUtil loginUtil = LoginUtil.getInstance();

    /** Writes a config file with this url and points LoginUtil at it, as a web application does. */
    static void initWithUrl(LoginUtil loginUtil, File dir, String url) throws IOException {
        Properties config = new Properties();
        config.setProperty("appid", "APP_RES_NUM");
        config.setProperty("url", url);
        File file = new File(dir, "config.properties");
        try (FileOutputStream out = new FileOutputStream(file)) {
            config.store(out, null);
        }
        // init must return true, so a config that fails to load stops the test here rather than in
        // a later call.
        assertTrue(loginUtil.init(file.getPath()));
    }

    @Test
    public void readsTheTicketOfARequestThatHasOne() {
        HttpServletRequest withTicket = mock(HttpServletRequest.class);
        when(withTicket.getParameter("ticket")).thenReturn("T-1");
        assertTrue(loginUtil.checkTicket(withTicket));
        assertEquals("T-1", loginUtil.getTicket(withTicket));

        // An unstubbed Mockito mock returns null from getParameter, so this request has no ticket
        // parameter.
        HttpServletRequest withoutTicket = mock(HttpServletRequest.class);
        assertFalse(loginUtil.checkTicket(withoutTicket));
        assertNull(loginUtil.getTicket(withoutTicket));
    }

    @Test
    public void redirectsToTheServerUrlLessItsLastSegment() throws IOException {
        initWithUrl(loginUtil, folder.getRoot(), "http://localhost:8080/iamsso/sso");
        HttpServletResponse response = mock(HttpServletResponse.class);

        loginUtil.redirectToServer(mock(HttpServletRequest.class), response);

        verify(response).sendRedirect("http://localhost:8080/iamsso");
    }

    @Test
    public void analysTicketKeepsTheTicketWithCodeOk() {
        TransferTicket ticket = loginUtil.analysTicket("SSO-1");
        assertEquals(ResultCode.RESULT_OK, ticket.getRetCode());
        assertEquals("SSO-1", ticket.getRootTicket());
    }

    @Test
    public void codeMessageSurvivesItsCharset() {
        // Both the "GBK" charset and an empty one must give the same text.
        assertEquals("成功", loginUtil.getCodeMess("1000", "GBK"));
        assertEquals("成功", loginUtil.getCodeMess("1000", ""));
        assertEquals("", loginUtil.getCodeMess(null, "GBK"));
    }

    @Test
    public void codesCompareAsStrings() {
        // The two codes differ only by leading zeros: the first is expected to find the "001014"
        // entry and the second the "1014" entry, so a lookup that compared them as numbers, where
        // both are 1014, would give one text for both and fail assertNotEquals.
        String sccNextPassword = loginUtil.getCodeMess(ResultCode.RESULT_AUTH_SCC_NEXTPATH_REQED, "GBK");
        String loginIpError = loginUtil.getCodeMess(ResultCode.RESULT_LOGIN_IP_ERROR, "GBK");
        assertEquals(ResultCode.MSG_DESC.get("001014"), sccNextPassword);
        assertEquals(ResultCode.MSG_DESC.get("1014"), loginIpError);
        assertNotEquals(sccNextPassword, loginIpError);
    }
}
