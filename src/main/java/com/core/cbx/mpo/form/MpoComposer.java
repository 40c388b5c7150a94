package com.core.cbx.mpo.form;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DataInheritance;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.inheritance.InheritanceTask;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.event.GridRowDelEvent;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;

/**
 * MPO form: selecting a vendor or customer runs data inheritance into the form, and deleting an
 * item row refreshes dependent data.
 */
public class MpoComposer extends BaseFormComposer {
	private static final long serialVersionUID = 1L;

	@Override
	public void afterDataBinding() {
		super.afterDataBinding();

	}

	@Override
	@SuppressWarnings("unchecked")
	public void initDataSource() {
		super.initDataSource();

	}

	@Override
	public void initDropdownStores() {
		super.initDropdownStores();
	}

	@Override
	public void doAfterCompose(Component component) throws Exception {
		super.doAfterCompose(component);
		// Listeners are attached after super.doAfterCompose, so the fellow components already
		// exist.
		this.processVendorField(component);
		this.processCustomerField(component);
		this.registerEventListener(component);
	}

	/**
	 * Process the vendor(A kind of field) on the form.
	 * @param component
	 */
	private void processVendorField(Component component) {
		final Component vendorBox = component.getFellowIfAny("vendor");

		// Nothing is wired when the vendor field is absent or is not a Selectionbox.
		if (vendorBox instanceof Selectionbox) {

			vendorBox.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {

				// The order matters. saveAll pushes screen edits into the datasource before
				// inheritance reads it, and loadAll runs after inheritance replaces the
				// datasource.
				public void onEvent(Event event) throws Exception {
					// 1.Check the component is editable and adjust it again.
					if (!isSelectionEditable()) {
						((Selectionbox) vendorBox).setDisabled(true);
					}

					// 2.Save all even if the forms are invisible.
					binder.saveAll();

					// 3.Invoke the vendor inheritance.
					doInheritanceAfterSelectVendor(event);

					// 4.Update the updated datasouce to Binder.
					binder.loadAll();
				}

				private void doInheritanceAfterSelectVendor(Event event) {

					// Event data is selected Entity data.
					DynamicEntity vendorEntity = (DynamicEntity) event.getData();

					DynamicEntity destEntity = datasource;

					// A cleared selection carries no entity, so no inheritance runs. onEvent still
					// reloads the binder.
					if (vendorEntity == null) {
						return;
					}

					// Begin to do inheritance.
					DataInheritance inheritanceCtx = new DataInheritance();
					// The current datasource is the inheritance target. The source is identified
					// by the selected vendor's name, version and id.
					InheritanceTask task = new InheritanceTask("mpoSelectVendor",
							null, destEntity, true);
					task.setSrcEntityName(vendorEntity.getEntityName());
					task.setSrcEntityVersion(vendorEntity.getEntityVersion());
					task.addSrcEntityId(vendorEntity.getId());

					inheritanceCtx.addInheritanceTask(task);

					// Execute inheritance ActionContext.
					try {
						ActionDispatcher.execute(inheritanceCtx);
					} catch (ActionException e) {
						// The handler's returned exception is thrown, which ends the listener
						// before the binder reloads.
						throw UIExceptionHandler.getInstance().handle(e);
					}

					// update datasource so DDS can take affect.
					datasource = task.getResultEntity();
				}
			});
		}
	}

	/**
	 * Process the customer(A kind of field) on the form.
	 * @param component
	 */
	private void processCustomerField(Component component) {
		// This mirrors the vendor handling, using the mpoSelectCustomer inheritance.
		final Component customerBox = component.getFellowIfAny("customer");

		if (customerBox instanceof Selectionbox) {

			customerBox.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {

				public void onEvent(Event event) throws Exception {
					// 1.Check the component is editable and adjust it again.
					if (!isSelectionEditable()) {
						((Selectionbox) customerBox).setDisabled(true);
					}

					// 2.Save all even if the forms are invisible.
					binder.saveAll();

					// 3.Invoke the customer inheritance.
					doInheritanceAfterSelectCustomer(event);

					// 4.Update the updated datasouce to Binder.
					binder.loadAll();
				}

				private void doInheritanceAfterSelectCustomer(Event event) {

					// Event data is selected Customer Entity data.
					DynamicEntity customer = (DynamicEntity) event.getData();

					DynamicEntity destEntity = datasource;

					if (customer == null) {
						return;
					}

					// Begin to do inheritance.
					DataInheritance inheritanceCtx = new DataInheritance();
					// The selected customer is the inheritance source. The current datasource is
					// the target.
					InheritanceTask task = new InheritanceTask("mpoSelectCustomer", null,
							destEntity, true);
					task.setSrcEntityName(customer.getEntityName());
					task.setSrcEntityVersion(customer.getEntityVersion());
					task.addSrcEntityId(customer.getId());
					inheritanceCtx.addInheritanceTask(task);

					// Execute inheritance ActionContext.
					try {
						ActionDispatcher.execute(inheritanceCtx);
					} catch (ActionException e) {
						throw UIExceptionHandler.getInstance().handle(e);
					}

					// update datasource so DDS can take affect.
					datasource = task.getResultEntity();
				}
			});
		}
	}

	/**
	 * Determine the component is disabled or not by judging mpoItem status.
	 */
	@SuppressWarnings("unchecked")
	private boolean isSelectionEditable()
	{
		// Selection is editable only when mpoItems is empty, null, or made up entirely of deleted
		// rows.
		Collection<DynamicEntity> items = (Collection<DynamicEntity>) datasource.get("mpoItems");
		
		if(CollectionUtils.isNotEmpty(items)) {
			for( DynamicEntity mpoItem : items ){
				// If there is ONE mpoItem isn't removed, the component should be disabled.
				if(!mpoItem.isDeletedEntity())
				{
					// One row that is not deleted is enough to lock the selection.
					return false;
				}
			}
		}
		// If there is NO mpoItem in grid or all the mpoItem are removed, the component should be enabled.
		return true;
	}

	private void registerEventListener(Component component) {
		BaseGrid itemsGrid = (BaseGrid) component.getFellowIfAny("mpoItems");

		itemsGrid.addEventListener("onAfterDelRow", new EventListener<GridRowDelEvent>() {

			// After a row is deleted, the itemNo dependent data for mpoItems is refreshed and the
			// mpoCharges binding is reloaded.
			public void onEvent(GridRowDelEvent evt) throws Exception {
				BaseGrid grid = evt.getGrid();
				// The composer is looked up from the grid's "composer" attribute, not from this
				// instance.
				BaseFormComposer composer = (BaseFormComposer) grid.getAttribute("composer");
				composer.refreshDDS("itemNo", "mpoItems");
				Component formComp = composer.getView();
				composer.getBinder().loadComponent(formComp.getFellow("mpoCharges"));
			}

		});
	}
}
