/*
 * Shows an admin reports form with a filter spinner, a sort-order check box with an arrow icon, a
 * refresh button and a list panel, and fills it from server replies. show builds the layout,
 * disables the controls and asks for the available report names. setFilterOptions fills the
 * spinner and enables the controls. refresh sends the chosen name and disables the controls again
 * until showReports arrives. showReports rebuilds PAN_LIST as a grid and enables the controls.
 * Every inbound method looks the form up by id and drops the reply if the form is closed.
 */
package com.wellevel.admin.ui;

import com.wellevel.admin.user.ModeratorController;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.app.net.GameClient;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.Reporter;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.SizedContainer;

import java.util.Collection;

/**
 * Only BTN_REFRESH is registered for context events, and onContext ignores any other name.
 */
public class AdminReportsForm implements Session.ContextListener {
	public AdminReportsForm(Session ui, GameClient game, EmptyHolder session) {
		this.ui = ui;
		this.settings = game.getAdminPlugin();
		this.session = session;
		this.currentUser = ModeratorController.getParams(ui);
	}

	/**
	 * Calling show while the form is open brings it to the front.
	 */
	public void show() {
		form = ui.getComponent("FORM_ADMIN_REPORTS");
		if (form != null) {
			form.toFront();
			return;
		}

		form = ui.addComponent(false, "FORM_ADMIN_REPORTS", true, true);
		form.setLabel(Translations.translate("FRM_ADMIN_REPORTS:ADMIN_REPORTS"));
		form.setTooltip(ui.loadImage("admin"), Translations.translate("FRM_ADMIN_REPORTS:ADMIN_REPORTS"));

		AlignedContainer container = ui.createAligned(Session.Orientation.VERTICAL);

		AlignedContainer filterLayer = ui.createAligned(Session.Orientation.HORIZONTAL);
		container.addComponentWithData(filterLayer, AlignedContainer.Alignment.TOP);
		{
			ObjectComponent reportKind = ui.createSpinner();
			reportKind.setName("CMB_REPORT_FILTER");
			// The spinner is held with setSelected(false) until setFilterOptions gives it entries.
			reportKind.setSelected(false);
			filterLayer.addComponentWithData(reportKind, AlignedContainer.Alignment.CENTER);
		}
		{
			CompositeContainer viewLayer = ui.createViewContainer(Session.Orientation.HORIZONTAL);
			filterLayer.addComponentWithData(viewLayer, AlignedContainer.Alignment.RIGHT);

			ToggleText check = ui.createCheckBox();
			check.setName("CHK_SORT_REVERSED");
			check.setChecked(false);
			check.addToggleListener(new Session.ChangeListener(){
				@Override
				public void onChanged(Component control) {
					// Toggling only swaps the arrow icon; the grid already shown keeps its order
					// until the next showReports call reads the box.
					updateSortIcon(form);
				}});
			viewLayer.addComponent(check);

			Reporter icon = ui.createPicture();
			icon.setName("IMG_SORT_REVERSED");
			viewLayer.addComponent(icon);

			ItemView button = ui.createImageButton(Session.ButtonSize.NORMAL);
			button.setName("BTN_REFRESH");
			button.showItem(ui.loadImage("refresh"));
			// Registers this form, so pressing the button reaches onContext.
			button.addView(this);
			viewLayer.addComponent(button);
		}
		{
			CompositeContainer listLayer = ui.createViewContainer(Session.Orientation.VERTICAL);
			container.addComponentWithData(listLayer, AlignedContainer.Alignment.CENTER);

			listLayer.addComponent(ui.createEmptyCell());

			CompositeContainer panel = ui.createViewContainer(Session.Orientation.VERTICAL);
			panel.setName("PAN_LIST");
			listLayer.addComponent(panel);
		}
		form.setContainer(ui.createPanelFor(container));
		form.paint();
		// Controls stay held until setFilterOptions answers the request below.
		setControlsEnabled(form, false);
		updateSortIcon(form);

		// The reply is expected through setFilterOptions.
		settings.requestAdminReportsList(session, currentUser);
	}

	private void updateSortIcon(Control form) {
		ToggleText control = (ToggleText) form.findComponent("CHK_SORT_REVERSED");
		Reporter view = (Reporter) form.findComponent("IMG_SORT_REVERSED");
		Boolean reversed = control.isChecked();
		// Checked means reversed order and shows arrow_up; unchecked shows arrow_down.
		if (reversed)
			view.report(ui.loadImage("arrow_up"));
		else
			view.report(ui.loadImage("arrow_down"));

		form.paint();
	}

	public void showReports(Collection<Collection<String>> report, Long processingTimeMillis) {
		form = ui.getComponent("FORM_ADMIN_REPORTS");
		if (form == null)
			return;

		CompositeContainer panel = (CompositeContainer) form.findComponent("PAN_LIST");
		panel.setEnabled(false);
		panel.removeAll();

		BlinkingLabel label;

		// The selected filter name becomes the bold title above the results.
		label = ui.createText(getSelectedFilter(form));
		label.setWeight(Session.FontStyle.BOLD);
		panel.addComponent(label);

		// The first row holds the headings, so it is not counted; a header plus 3 rows gives size
		// 4 and a count of 3. An empty collection gives -1, which skips the grid just as 0 does.
		Integer reportCount = report.size() - 1;
		label = ui.createLabel();
		// Milliseconds become seconds as a decimal string, for example 1500 becomes "1.5".
		String processingTimeSeconds = new Double(new Double(processingTimeMillis) / 1000.0).toString();
		label.setText(Translations.translate("FRM_ADMIN_REPORTS:SIZE") + ": " + reportCount.toString() + " (" + processingTimeSeconds + " s)");
		panel.addComponent(label);

		if (reportCount > 0) {
			// The column count is taken from the heading row, so every row is laid out against
			// that width.
			Integer columnCount = report.iterator().next().size();
			SizedContainer grid = ui.createSizedContainer(columnCount);
			panel.addComponent(grid);
			addReportLines(report.iterator().next(), true, grid, panel, columnCount);

			// Row 0 holds the headings; the remaining rows are walked in the chosen order
			Integer index, indexEnd, indexIncrement;
			// indexEnd is exclusive; with size 4, ascending visits 1, 2, 3 and descending visits
			// 3, 2, 1, and both stop before row 0.
			if (isSortAscending(form)) {
				index = 1;
				indexEnd = report.size();
				indexIncrement = 1;
			}
			else {
				index = report.size() - 1;
				indexEnd = 0;
				indexIncrement = -1;
			}

			// An array gives index access, which Collection itself lacks.
			Object[] array = report.toArray();
			while (true) {
				if (index.equals(indexEnd))
					break;

				@SuppressWarnings("unchecked")
				Collection<String> line = (Collection<String>) array[index];
				addReportLines(line, false, grid, panel, columnCount);
				index += indexIncrement;
			}
		}

		panel.setEnabled(true);
		setControlsEnabled(form, true);
		form.paint();
	}

	/**
	 * Adds one row of labels to the grid, coloured orange when it is the heading row.
	 */
	private void addReportLines(Collection<String> report, Boolean heading, SizedContainer grid, CompositeContainer panel, Integer columnCount) {
		// Each line starts with a spacer row: the data counts extra columns, so columnCount - 1
		// spans every column.
		grid.addComponentWithData(ui.createEmptyCell(), columnCount - 1);

		for (String text : report) {
			BlinkingLabel label = ui.createLabel();
			label.setText(text);
			if (heading)
				label.setColor(Session.Color.ORANGE);
				
			grid.addComponent(label);
		}
	}

	/**
	 * Ascending is the unchecked state of the same box that updateSortIcon reads.
	 */
	private Boolean isSortAscending(Control form) {
		ToggleText viewOption = (ToggleText) form.findComponent("CHK_SORT_REVERSED");
		Boolean checked = viewOption.isChecked();
		return !checked;
	}

	/**
	 * Returns null when the spinner is absent or when its blank first entry is selected.
	 */
	private String getSelectedFilter(Control form) {
		ObjectComponent view = (ObjectComponent) form.findComponent("CMB_REPORT_FILTER");
		if(view == null)
			return null;
		return (String) view.getSelectedObject();
	}

	public void setFilterOptions(Collection<String> options) {
		form = ui.getComponent("FORM_ADMIN_REPORTS");
		if (form == null)
			return;

		ObjectComponent view = (ObjectComponent) form.findComponent("CMB_REPORT_FILTER");
		view.clear();
		// The first entry carries a null value, so refresh does nothing until a real report name
		// is picked.
		view.addOption(null, "----------");
		for (String option : options)
			view.addOption(option, option);
		
		setControlsEnabled(form, true);
		view.setSelected(true);
	}

	/**
	 * Sends nothing without a filter; otherwise it holds the controls until showReports re-enables
	 * them.
	 */
	private void refresh() {
		String filter = getSelectedFilter(form);
		if (filter == null)
			return;

		setControlsEnabled(form, false);
		settings.requestAdminReportData(session, currentUser, filter);
	}

	@Override
	public void onContext(Component control) {
		if (control.getName().equals("BTN_REFRESH"))
			refresh();
	}

	/**
	 * Enables or disables the refresh button and spinner together, using their setSelected calls.
	 */
	private void setControlsEnabled(Control form, Boolean enabled) {
		((ItemView) form.findComponent("BTN_REFRESH")).setSelected(enabled);
		((ObjectComponent) form.findComponent("CMB_REPORT_FILTER")).setSelected(enabled);
	}
	
	private Control form;
	private Session ui;
	private ModerationService settings;
	private EmptyHolder session;
	private IntPair currentUser;
}
