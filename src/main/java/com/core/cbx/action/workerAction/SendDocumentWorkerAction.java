/*
 * Finds by reflection, in the impl package, an extractor class and a handler class named after the
 * document's entity; with no extractor, nothing is sent. The extractor supplies the recipient
 * list. The handler found, or a new DeliveryHandlerImplCopy when there is none, delivers the
 * document to that list. SystemException and reflection errors become one ActionException with id
 * "000011".
 */
package com.core.cbx.action.workerAction;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.exception.SystemException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.domain.delivery.DocumentExtractor;
import com.core.cbx.domain.delivery.impl.DeliveryHandlerImplCopy;

/**
 * Delivers a document to the domains that its entity's DocumentExtractorImpl&lt;Entity&gt; names,
 * through its DeliveryHandlerImpl&lt;Entity&gt;, else DeliveryHandlerImplCopy. An entity without an
 * extractor is not sent.
 */
public class SendDocumentWorkerAction {

    private static final String IMPL_PACKAGE = "com.core.cbx.domain.delivery.impl.";

    private final DynamicEntity doc;

    public SendDocumentWorkerAction(DynamicEntity doc) {
        this.doc = doc;
    }

    public void execute() throws ActionException {
        try {
            DocumentExtractor extractor = (DocumentExtractor) newInstance("DocumentExtractorImpl");
            if (extractor == null) {
                return;
            }
            // A handler class that is found must be DeliveryHandlerImplCopy or extend it; any
            // other type fails this cast with a ClassCastException, which is not turned into an
            // ActionException.
            DeliveryHandlerImplCopy handler = (DeliveryHandlerImplCopy) newInstance("DeliveryHandlerImpl");
            (handler == null ? new DeliveryHandlerImplCopy() : handler).deliver(doc, extractor.getRecipientList(doc));
        } catch (SystemException | ReflectiveOperationException e) {
            throw new ActionException("000011", "Cannot send " + doc.getEntityName() + " " + doc.getId(), e);
        }
    }

    private Object newInstance(String prefix) throws ReflectiveOperationException {
        try {
            // For entity "Vpo" this loads
            // "com.core.cbx.domain.delivery.impl.DocumentExtractorImplVpo" and calls its
            // no-argument constructor.
            return Class.forName(IMPL_PACKAGE + prefix + doc.getEntityName()).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            // Only a missing class counts as absent; other reflection errors reach execute and
            // become an ActionException there.
            return null;
        }
    }
}
