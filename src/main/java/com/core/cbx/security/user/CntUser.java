package com.core.cbx.security.user;

import java.io.Serializable;
import java.util.Locale;

/**
 * A person using the program: login id, the domain they work in (current) and the hub domain
 * they work for (working), and locale.
 */
public class CntUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String loginId;
    private final String currentDomainId;
    private final String workingDomainId;
    private final Locale currentLocale;

    public CntUser(String loginId, String currentDomainId, String workingDomainId, Locale currentLocale) {
        this.loginId = loginId;
        this.currentDomainId = currentDomainId;
        this.workingDomainId = workingDomainId;
        this.currentLocale = currentLocale;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getCurrentDomainId() {
        return currentDomainId;
    }

    public String getWorkingDomainId() {
        return workingDomainId;
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }
}
