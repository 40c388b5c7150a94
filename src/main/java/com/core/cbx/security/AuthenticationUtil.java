package com.core.cbx.security;

import com.core.cbx.security.user.CntUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

/**
 * Sign-in stand-in: no password check. The users come from the resource users.properties
 * (user.&lt;loginId&gt;=currentDomain,workingDomain,locale); the person picks one in the main
 * window, tests set one in code. The user is kept in the ZK session, and outside a request the
 * last user set is used.
 */
public final class AuthenticationUtil {

    private static final String SESSION_KEY = "cntUser";

    private static final List<CntUser> USERS = loadUsers();

    private static CntUser fallbackUser = USERS.get(0);

    private AuthenticationUtil() {
    }

    public static List<CntUser> getUsers() {
        return USERS;
    }

    /**
     * The session's user; a session that has not picked one keeps the last user set from then on.
     */
    public static CntUser getUser() {
        Session session = Sessions.getCurrent();
        if (session == null) {
            return fallbackUser;
        }
        if (session.getAttribute(SESSION_KEY) == null) {
            session.setAttribute(SESSION_KEY, fallbackUser);
        }
        return (CntUser) session.getAttribute(SESSION_KEY);
    }

    public static void setUser(CntUser user) {
        Session session = Sessions.getCurrent();
        if (session != null) {
            session.setAttribute(SESSION_KEY, user);
        }
        fallbackUser = user;
    }

    public static String getUserCurrentDomainId() {
        return getUser().getCurrentDomainId();
    }

    public static String getUserWorkingDomainId() {
        return getUser().getWorkingDomainId();
    }

    private static List<CntUser> loadUsers() {
        Properties props = new Properties();
        try (InputStream in = AuthenticationUtil.class.getResourceAsStream("/users.properties")) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read users.properties", e);
        }
        List<CntUser> users = new ArrayList<CntUser>();
        for (String key : new TreeSet<String>(props.stringPropertyNames())) {
            String[] values = StringUtils.split(props.getProperty(key), ',');
            users.add(new CntUser(StringUtils.substringAfter(key, "user."), values[0].trim(),
                    values[1].trim(), Locale.forLanguageTag(values[2].trim())));
        }
        return users;
    }
}
