package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.codelist.service.CodelistManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;

/**
 * Picks one of a list of entries (e.g. the code lists of a book), each shown by a format such
 * as "{name}"; the chosen entry is its values, and a double-click opens its document.
 */
public class Dropdown extends Combobox {

    private static final long serialVersionUID = 1L;

    private static final Pattern FIELD = Pattern.compile("\\{(\\w+)\\}");

    private DynamicEntity values;

    public Dropdown() {
        setReadonly(true);
        addEventListener(Events.ON_SELECT, event -> values = getSelectedItem().getValue());
        addEventListener(Events.ON_DOUBLE_CLICK, event -> {
            if (values != null) {
                ActionExecutor.execute("OpenModuleDocAction", this, Collections.singletonMap("entity", values));
            }
        });
    }

    /**
     * Lists the code lists of the book of that name, by name.
     */
    public void setBookName(String bookName) {
        try {
            DynamicEntity book = CodelistManager.getBook(AuthenticationUtil.getUserCurrentDomainId(), bookName);
            setEntries(book == null ? null : book.getEntityCollection("codelists"), "{name}");
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    /**
     * Lists the latest documents of the entity, by name.
     */
    public void setEntityName(String entityName) {
        try {
            setEntries(DynamicEntityModel.findEntities(new Criterion(entityName), false), "{name}");
        } catch (DataException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    public void setEntries(Collection<DynamicEntity> entries, String format) {
        getItems().clear();
        if (entries != null) {
            for (DynamicEntity entry : entries) {
                Matcher fields = FIELD.matcher(format);
                StringBuffer label = new StringBuffer();
                while (fields.find()) {
                    fields.appendReplacement(label, Matcher.quoteReplacement(
                            ObjectUtils.toString(entry.get(fields.group(1)))));
                }
                fields.appendTail(label);
                appendItem(label.toString()).setValue(entry);
            }
        }
        setValues(values);
    }

    /**
     * The picked entry (already when the onSelect listeners run), else the value set.
     */
    public DynamicEntity getValues() {
        return getSelectedItem() == null ? values : (DynamicEntity) getSelectedItem().getValue();
    }

    /**
     * The id of the picked entry, for a field that keeps a document's id as text.
     */
    public String getValueId() {
        return getValues() == null ? null : getValues().getId();
    }

    public void setValueId(String id) {
        setValues(null);
        for (Comboitem item : getItems()) {
            if (id != null && id.equals(((DynamicEntity) item.getValue()).getId())) {
                setValues((DynamicEntity) item.getValue());
            }
        }
    }

    public void setValues(DynamicEntity values) {
        this.values = values;
        setSelectedItem(null);
        for (Comboitem item : getItems()) {
            if (values != null && ObjectUtils.equals(values.getId(), ((DynamicEntity) item.getValue()).getId())) {
                setSelectedItem(item);
            }
        }
    }
}
