/*
 * Test helpers that build documents from alternating name/value pairs, persist them or dispatch
 * actions on them, set the signed-in user and stand up a bare ZK web app. Tests sign in first,
 * then build entities, then save or run actions and read the returned document.
 */
package com.core.cbx;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;

import org.zkoss.zk.ui.WebApps;
import org.zkoss.zk.ui.http.SimpleWebApp;
import org.zkoss.zk.ui.util.Configuration;

/**
 * Builds documents for tests, runs actions and signs users in.
 */
public final class TestDocs {

    private TestDocs() {
    }

    public static DynamicEntity entity(String entityName, Object... fieldValues) {
        DynamicEntity entity = new DynamicEntity(entityName);
        // Pairs are read two at a time, so entity("Vendor", "city", "Paris") puts city = Paris. An
        // odd count makes index i + 1 run past the end and throw ArrayIndexOutOfBoundsException,
        // and a name that isn't a String throws ClassCastException.
        for (int i = 0; i < fieldValues.length; i += 2) {
            entity.put((String) fieldValues[i], fieldValues[i + 1]);
        }
        return entity;
    }

    public static List<DynamicEntity> rows(DynamicEntity... rows) {
        // Copied into an ArrayList so that the list can grow, since a list from Arrays.asList
        // alone rejects add.
        return new ArrayList<DynamicEntity>(Arrays.asList(rows));
    }

    public static void signIn(String loginId, String currentDomainId, String workingDomainId) {
        AuthenticationUtil.setUser(new CntUser(loginId, currentDomainId, workingDomainId, Locale.ENGLISH));
    }

    public static DynamicEntity saved(DynamicEntity doc) throws Exception {
        DynamicEntityModel.saveEntity(doc);
        return doc;
    }

    /**
     * Dispatches the context and gives its docEntity result.
     */
    public static DynamicEntity run(ActionContext ctx) throws Exception {
        ActionDispatcher.execute(ctx);
        // Gives null when the action sets no docEntity result, and a result of another type throws
        // ClassCastException.
        return (DynamicEntity) ctx.getResultValue("docEntity");
    }

    /**
     * A bare ZK web app, so that components can be detached outside a server.
     */
    public static void zkWebApp() {
        // Skipped when an app is already current, so several test classes can call it and only the
        // first one installs an app.
        if (WebApps.getCurrent() == null) {
            SimpleWebApp app = new SimpleWebApp();
            // The ServletContext is a proxy that answers each call with null, which is enough for
            // init outside a container.
            app.init(Proxy.newProxyInstance(TestDocs.class.getClassLoader(), new Class<?>[] {ServletContext.class},
                    (proxy, method, args) -> null), new Configuration());
            // The anonymous WebApps subclass exists only for its initializer, which assigns the
            // protected _wapp field so that later getCurrent checks find this app.
            new WebApps() {
                {
                    _wapp = app;
                }
            };
        }
    }
}
