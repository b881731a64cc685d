/*
 * Builds and drives an admin form for editing ad settings. show creates a window with four tabs
 * and a save button, then asks the settings store for data. setLists keeps the received AdsLists
 * in the form's properties and rebuilds every tab: one panel per config, one per params entry, and
 * one per placement for each of the two formats. Each input reports edits back to this object, and
 * every edit rechecks the required fields across all panels and sets the save button. Saving
 * copies widget values back into the stored AdsLists, finding each panel by a name key built from
 * labels, then sends the result and requests a fresh copy.
 */
package com.wellevel.ads;

import com.wellevel.admin.user.ModeratorController;
import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.NumberInput;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.TabContainer;
import com.wellevel.client.gui.toolkit.containers.TabPosition;
import com.wellevel.client.gui.toolkit.containers.ValueContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ParamList;
import com.wellevel.ads2.AdPlacement;
import com.wellevel.ads2.AdsConfig;
import com.wellevel.ads2.AdsLists;
import com.wellevel.ads2.AdsParams;
import com.wellevel.ads2.AdsSpec;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.translation.Translations;

import java.util.Collection;

/**
 * Acts as listener for every input it creates: onClick and onChanged revalidate the whole form,
 * and onContext performs the save.
 */
public class AdsSettingsForm implements NumberInput.ClickListener, Session.ContextListener, Session.ChangeListener {

    /**
     * Current form window, null until show runs; show and setLists each look it up again by its
     * fixed name rather than trusting the old value.
     */
    private Control form;

    /**
     * Session used both to create every widget and to find the open form by name.
     */
    private Session uiFactory;

    /**
     * Store taken from the client at construction; all loading and saving goes through its
     * requestAdsSettings and sendAdsSettings.
     */
    private AdsService settingsStore;

    /**
     * Passed unchanged to every request and send; this class never reads it.
     */
    private EmptyHolder settingsBundle;

    /**
     * Obtained once from ModeratorController.getParams and sent along with every request and send.
     */
    private IntPair formHandle;

    /**
     * Stays false until the first setLists completes and is never set back to false here, so later
     * reloads keep validation active.
     */
    private Boolean bundleLoaded;

    /**
     * Only stores collaborators; no widget is built and no request is sent until show is called.
     */
    public AdsSettingsForm(Session uiFactory, GameClient client, EmptyHolder settingsBundle) {
        this.uiFactory = uiFactory;
        settingsStore = client.getAdsPlugin();
        this.settingsBundle = settingsBundle;
        formHandle = ModeratorController.getParams(uiFactory);
        bundleLoaded = false;
    }

    /**
     * If the form is already open it is brought to the front and nothing else happens, so calling
     * this a second time opens no second form.
     */
    public void show() {
        // The existence check uses the fixed form name in the Session, so it finds a form opened
        // by any instance, not only by this one.
        form = uiFactory.getComponent("FORM_ADM_ADS_SETTINGS");
        if (form != null) {
            form.toFront();
        } else {
            form = uiFactory.addComponent(false, "FORM_ADM_ADS_SETTINGS", true, true);
            form.setLabel(Translations.translate("FRM_ADM_ADS_SETTINGS:ADS_SETTINGS"));
            form.setTooltip(uiFactory.loadImage("ads"), Translations.translate("FRM_ADM_ADS_SETTINGS:ADS_SETTINGS"));

            // Root vertical layout holding the tab pane in the center and the save button at the
            // bottom; setLists later finds it as PAN_CONTENT to disable it during a rebuild.
            CompositeContainer container = uiFactory.createAligned(Session.Orientation.VERTICAL);
            container.setName("PAN_CONTENT");

            TabContainer tabContainer = uiFactory.createTabContainer();
            tabContainer.setName("TAB_PANE");
            container.addComponentWithData(tabContainer, AlignedContainer.Alignment.CENTER);

            // Each tab is a named view container wrapped in a panel; the PAN_* names set here are
            // the exact names the populate methods find and cast to CompositeContainer, so
            // renaming one on only one side breaks that lookup.
            CompositeContainer companyContainer = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
            companyContainer.setName("PAN_COMPANIES");
            TabPosition companiesTabPadding = new TabPosition(Translations.translate("FRM_ADM_ADS_SETTINGS:TAB_COMPANY"), uiFactory.loadImage("ads"));
            ValueContainer companiesTab = uiFactory.createPanelFor(companyContainer);
            companiesTab.setName("TAB_COMPANIES");
            tabContainer.addComponentWithData(companiesTab, companiesTabPadding);

            CompositeContainer restrictsContainer = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
            restrictsContainer.setName("PAN_RESTRICTS");
            TabPosition restrictsTabPadding = new TabPosition(Translations.translate("FRM_ADM_ADS_SETTINGS:TAB_RESTRICT"), uiFactory.loadImage("ads"));
            ValueContainer restrictsTab = uiFactory.createPanelFor(restrictsContainer);
            restrictsTab.setName("TAB_RESTRICTS");
            tabContainer.addComponentWithData(restrictsTab, restrictsTabPadding);

            CompositeContainer bannerBackfillsContainer = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
            bannerBackfillsContainer.setName("PAN_BACKFILLS_BANNER");
            TabPosition bannerBackfillsTabPadding = new TabPosition(Translations.translate("FRM_ADM_ADS_SETTINGS:TAB_BACKFILL_BANNER"), uiFactory.loadImage("ads"));
            ValueContainer bannerBackfillsTab = uiFactory.createPanelFor(bannerBackfillsContainer);
            bannerBackfillsTab.setName("TAB_BACKFILLS_BANNER");
            tabContainer.addComponentWithData(bannerBackfillsTab, bannerBackfillsTabPadding);

            CompositeContainer fullscreenBackfillsContainer = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
            fullscreenBackfillsContainer.setName("PAN_BACKFILLS_FULLSCREEN");
            TabPosition fullscreenBackfillsTabPadding = new TabPosition(Translations.translate("FRM_ADM_ADS_SETTINGS:TAB_BACKFILL_FULLSCREEN"), uiFactory.loadImage("ads"));
            ValueContainer fullscreenBackfillsTab = uiFactory.createPanelFor(fullscreenBackfillsContainer);
            fullscreenBackfillsTab.setName("TAB_BACKFILLS_FULLSCREEN");
            tabContainer.addComponentWithData(fullscreenBackfillsTab, fullscreenBackfillsTabPadding);

            // Save button; setSaveEnabled finds it by the name BTN_SAVE, and pressing it is
            // handled by onContext.
            ItemComponent saveButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
            saveButton.setName("BTN_SAVE");
            saveButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.SAVE));
            saveButton.addItem(this);
            container.addComponentWithData(saveButton, AlignedContainer.Alignment.BOTTOM);

            form.setContainer(container);
            // Save starts off because no settings exist yet to validate or write back.
            setSaveEnabled(form, false);
            form.paint();

            // The form is built empty; its panels are filled once the store replies through
            // setLists.
            settingsStore.requestAdsSettings(settingsBundle, formHandle);
        }
    }

    /**
     * Rebuilds the companies tab from scratch. removeAll runs first so that a reload after saving
     * replaces the panels instead of appending a second set.
     */
    private void populateCompanies(Control form, AdsLists settings) {
        CompositeContainer companiesPanel = (CompositeContainer)form.findComponent("PAN_COMPANIES");
        companiesPanel.removeAll();
        for (AdsConfig config : settings.getConfigs()) {

            CompositeContainer companyPanel = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
            // The panel key is the config label, so labels must differ within the list;
            // areCompaniesValid and readCompanies rebuild this same key to find the panel again.
            companyPanel.setName("PAN_COMPANY_PREFIX#" + config.getLabel());
            companiesPanel.addComponent(companyPanel);

            BlinkingLabel label = uiFactory.createLabel();
            label.setText(config.getLabel());
            label.setWeight(Session.FontStyle.BOLD);
            label.setAlignment(Session.TextSize.BIG);
            companyPanel.addComponent(label);

            // Widget names repeat in every company panel, so callers must search inside the
            // company panel and not the whole form.
            CountedInput versionTo = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            versionTo.setName("TXT_COMPANY_TO_VERSION");
            versionTo.reset();
            // This input holds maxImpressions; a null Integer leaves the text null, which
            // isTextFilled treats as empty.
            versionTo.setText(config.getMaxImpressions() != null ? config.getMaxImpressions().toString() : null);
            versionTo.addListener(this);
            // The false flag draws no asterisk, and isCompanyPanelValid does not check this input.
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_TO_VERSION"), versionTo, false);

            CountedInput versionSince = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            versionSince.setName("TXT_COMPANY_SINCE_VERSION");
            versionSince.reset();
            versionSince.setText(config.getCooldown() != null ? config.getCooldown().toString() : null);
            versionSince.addListener(this);
            // Cooldown input; it is one of the two inputs isCompanyPanelValid requires to be
            // non-empty.
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_SINCE_VERSION"), versionSince, true);

            CountedInput publisherKey = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            publisherKey.setName("TXT_COMPANY_PUBLISHER_KEY");
            // Text inputs without a numeric value skip the reset call used before the numeric
            // inputs.
            publisherKey.setText(config.getSourceName());
            publisherKey.addListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_PUBLISHER_KEY"), publisherKey, false);

            ToggleText enableLocation = uiFactory.createCheckBox();
            enableLocation.setName("CHK_COMPANY_ENABLE_LOCATION");
            // A null Boolean shows unchecked; on save getBoolean writes back isChecked, so a
            // stored null comes back as false.
            enableLocation.setChecked(config.getEnabled() != null && config.getEnabled());
            enableLocation.addToggleListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_ENABLE_LOCATION"), enableLocation, true);

            CountedInput antiAdsBlockerKeyword = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            antiAdsBlockerKeyword.setName("TXT_COMPANY_ANTI_ADS_BLOCKER_KEYWORD");
            antiAdsBlockerKeyword.setText(config.getUrl());
            antiAdsBlockerKeyword.addListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_ANTI_ADS_BLOCKER_KEYWORD"), antiAdsBlockerKeyword, false);

            ToggleText logLoadingAttempt = uiFactory.createCheckBox();
            logLoadingAttempt.setName("CHK_COMPANY_LOG_LOADING_ATTEMPT");
            // Each checkbox pairs with one AdsConfig Boolean here and with the same getter's
            // setter in readCompany: testMode, personalized, nonPersonalized, childDirected,
            // consentRequired and tracked.
            logLoadingAttempt.setChecked(config.getTestMode() != null && config.getTestMode());
            logLoadingAttempt.addToggleListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_LOG_LOADING_ATTEMPT"), logLoadingAttempt, true);

            ToggleText logLoadingSuccess = uiFactory.createCheckBox();
            logLoadingSuccess.setName("CHK_COMPANY_LOG_LOADING_SUCCESS");
            logLoadingSuccess.setChecked(config.getPersonalized() != null && config.getPersonalized());
            logLoadingSuccess.addToggleListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_LOG_LOADING_SUCCESS"), logLoadingSuccess, true);

            ToggleText logLoadingFailure = uiFactory.createCheckBox();
            logLoadingFailure.setName("CHK_COMPANY_LOG_LOADING_FAILURE");
            logLoadingFailure.setChecked(config.getNonPersonalized() != null && config.getNonPersonalized());
            logLoadingFailure.addToggleListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_LOG_LOADING_FAILURE"), logLoadingFailure, true);

            ToggleText logClick = uiFactory.createCheckBox();
            logClick.setName("CHK_COMPANY_LOG_CLICK");
            logClick.setChecked(config.getChildDirected() != null && config.getChildDirected());
            logClick.addToggleListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_LOG_CLICK"), logClick, true);

            CountedInput sortValue = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            sortValue.setName("TXT_COMPANY_SORT_VALUE");
            sortValue.reset();
            // Retries input; the second input isCompanyPanelValid requires.
            sortValue.setText(config.getRetries() != null ? config.getRetries().toString() : null);
            sortValue.addListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_SORT_VALUE"), sortValue, true);

            ToggleText hasBanner = uiFactory.createCheckBox();
            hasBanner.setName("CHK_COMPANY_HAS_BANNER");
            hasBanner.setChecked(config.getConsentRequired() != null && config.getConsentRequired());
            hasBanner.addToggleListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_HAS_BANNER"), hasBanner, true);

            ToggleText hasFullscreen = uiFactory.createCheckBox();
            hasFullscreen.setName("CHK_COMPANY_HAS_FULLSCREEN");
            hasFullscreen.setChecked(config.getTracked() != null && config.getTracked());
            hasFullscreen.addToggleListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_HAS_FULLSCREEN"), hasFullscreen, true);

            CountedInput fullscreenLoadingDelay = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            fullscreenLoadingDelay.setName("TXT_COMPANY_FULLSCREEN_LOADING_DELAY_SEC");
            fullscreenLoadingDelay.reset();
            // Timeout input; it is marked required but is not among the company fields that
            // validation checks.
            fullscreenLoadingDelay.setText(config.getTimeout() != null ? config.getTimeout().toString() : null);
            fullscreenLoadingDelay.addListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_FULLSCREEN_LOADING_DELAY_SEC"), fullscreenLoadingDelay, true);

            CountedInput extraFields = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            extraFields.setName("TXT_COMPANY_EXTRA_FIELDS");
            // getProvider must be non-null here or toString throws. On save, getExtraFields parses
            // this text into a new ParamList, so what is shown is exactly what gets parsed back.
            extraFields.setText(config.getProvider().toString());
            extraFields.addListener(this);
            addLabeledField(companyPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:EXTRA_FIELDS"), extraFields, false);

            // The separator goes inside each company panel, after its last row.
            companyPanel.addComponent(uiFactory.createSeparator());
        }
    }

    /**
     * Rebuilds the restricts tab with one panel per AdsParams entry, cleared first for the same
     * reload reason as the companies tab.
     */
    private void populateRestricts(Control form, AdsLists settings) {
        CompositeContainer restrictsPanel = (CompositeContainer)form.findComponent("PAN_RESTRICTS");
        restrictsPanel.removeAll();
        for (AdsParams restrict : settings.getParamsList()) {

            CompositeContainer restrictPanel = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
            // Keyed by the params name, so names must be distinct; areRestrictsValid and
            // readRestricts rebuild this key.
            restrictPanel.setName("PAN_RESTRICT_PREFIX#" + restrict.getName());
            restrictsPanel.addComponent(restrictPanel);

            BlinkingLabel label = uiFactory.createLabel();
            label.setText(restrict.getName());
            label.setWeight(Session.FontStyle.BOLD);
            label.setAlignment(Session.TextSize.BIG);
            restrictPanel.addComponent(label);

            BlinkingLabel generalOptionsLabel = uiFactory.createLabel();
            generalOptionsLabel.setText(Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_GENERAL_OPTIONS"));
            generalOptionsLabel.setWeight(Session.FontStyle.ITALIC);
            generalOptionsLabel.setAlignment(Session.TextSize.BIG);
            restrictPanel.addComponent(generalOptionsLabel);

            ObjectComponent defaultAdsLevelCombo = uiFactory.createSpinner();
            defaultAdsLevelCombo.setName("CMB_RESTRICT_DEFAULT_ADS_LEVEL");
            // The blank option holds null, so a params entry with no frequency shows blank and
            // isComboSelected reports it unfilled, which keeps save disabled.
            defaultAdsLevelCombo.addOption(null, "");
            for (AdsSpec.AdFrequency level : AdsSpec.AdFrequency.values()) {
                defaultAdsLevelCombo.addOption(level, level.toString());
            }
            // Options are the enum constants themselves, so selectObject matches the stored value
            // by the object and readRestrict can cast the selection back to AdFrequency.
            defaultAdsLevelCombo.selectObject(restrict.getFrequency());
            defaultAdsLevelCombo.addObjectListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_DEFAULT_ADS_LEVEL"), defaultAdsLevelCombo, true);

            ObjectComponent testModeCombo = uiFactory.createSpinner();
            testModeCombo.setName("CMB_RESTRICT_TEST_MODE");
            testModeCombo.addOption(null, "");
            for (AdsSpec.AdEnvironment mode : AdsSpec.AdEnvironment.values()) {
                testModeCombo.addOption(mode, mode.toString());
            }
            // Same pattern with AdEnvironment; an unset environment selects the blank entry and
            // blocks save.
            testModeCombo.selectObject(restrict.getEnvironment());
            testModeCombo.addObjectListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_TEST_MODE"), testModeCombo, true);

            CountedInput extraFields = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            extraFields.setName("TXT_RESTRICT_EXTRA_FIELDS");
            // The params provider must be non-null, as with the company provider.
            extraFields.setText(restrict.getProvider().toString());
            extraFields.addListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:EXTRA_FIELDS"), extraFields, false);

            BlinkingLabel bannerOptionsLabel = uiFactory.createLabel();
            bannerOptionsLabel.setText(Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_BANNER_OPTIONS"));
            bannerOptionsLabel.setWeight(Session.FontStyle.ITALIC);
            bannerOptionsLabel.setAlignment(Session.TextSize.BIG);
            restrictPanel.addComponent(bannerOptionsLabel);

            ToggleText enableBannersCheckbox = uiFactory.createCheckBox();
            enableBannersCheckbox.setName("CHK_RESTRICT_ENABLE_BANNERS");
            enableBannersCheckbox.setChecked(restrict.getEnabled() != null && restrict.getEnabled());
            enableBannersCheckbox.addToggleListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_ENABLE_BANNERS"), enableBannersCheckbox, true);

            CountedInput loopDelay = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            loopDelay.setName("TXT_RESTRICT_LOOP_DELAY_SEC_WHEN_ALL_BACKFILLS_FAIL");
            loopDelay.reset();
            // This input holds limit and is read back into setLimit.
            loopDelay.setText(restrict.getLimit() != null ? restrict.getLimit().toString() : null);
            loopDelay.addListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_LOOP_DELAY_SEC_WHEN_ALL_BACKFILLS_FAIL"), loopDelay, false);

            BlinkingLabel fullscreenOptionsLabel = uiFactory.createLabel();
            fullscreenOptionsLabel.setText(Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_OPTIONS"));
            fullscreenOptionsLabel.setWeight(Session.FontStyle.ITALIC);
            fullscreenOptionsLabel.setAlignment(Session.TextSize.BIG);
            restrictPanel.addComponent(fullscreenOptionsLabel);

            CountedInput loginPercentage = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            loginPercentage.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_LOGIN");
            loginPercentage.reset();
            // The five numeric inputs from here on hold delay, minLevel, maxLevel, batchSize and
            // sampleRate in that order; readRestrict uses the same pairs.
            loginPercentage.setText(restrict.getDelay() != null ? restrict.getDelay().toString() : null);
            loginPercentage.addListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_LOGIN"), loginPercentage, true);

            CountedInput enterRoomPercentage = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            enterRoomPercentage.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_ENTER_ROOM");
            enterRoomPercentage.reset();
            enterRoomPercentage.setText(restrict.getMinLevel() != null ? restrict.getMinLevel().toString() : null);
            enterRoomPercentage.addListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_ENTER_ROOM"), enterRoomPercentage, true);

            CountedInput exitRoomPercentage = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            exitRoomPercentage.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_EXIT_ROOM");
            exitRoomPercentage.reset();
            exitRoomPercentage.setText(restrict.getMaxLevel() != null ? restrict.getMaxLevel().toString() : null);
            exitRoomPercentage.addListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_EXIT_ROOM"), exitRoomPercentage, true);

            CountedInput openProfilePercentage = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            openProfilePercentage.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PROFILE");
            openProfilePercentage.reset();
            openProfilePercentage.setText(restrict.getBatchSize() != null ? restrict.getBatchSize().toString() : null);
            openProfilePercentage.addListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PROFILE"), openProfilePercentage, true);

            CountedInput openPrivchatPercentage = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            openPrivchatPercentage.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PRIVCHAT");
            openPrivchatPercentage.reset();
            openPrivchatPercentage.setText(restrict.getSampleRate() != null ? restrict.getSampleRate().toString() : null);
            openPrivchatPercentage.addListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PRIVCHAT"), openPrivchatPercentage, true);

            CountedInput loadingTimeout = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
            loadingTimeout.setName("TXT_RESTRICT_FULLSCREEN_LOADING_TIMEOUT_SEC");
            loadingTimeout.reset();
            // This input holds version and is read back into setVersion.
            loadingTimeout.setText(restrict.getVersion() != null ? restrict.getVersion().toString() : null);
            loadingTimeout.addListener(this);
            addLabeledField(restrictPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_LOADING_TIMEOUT_SEC"), loadingTimeout, false);

            restrictPanel.addComponent(uiFactory.createSeparator());
        }
    }

    /**
     * Maps a format to its tab panel through the form field, which setLists assigns before it
     * calls populateBackfills. Any format other than BANNER or FULLSCREEN throws, with the
     * format's text as the message.
     */
    private CompositeContainer backfillPanel(AdsSpec.AdFormat format) {
        CompositeContainer backfillPanel;
        String panelName;
        switch (format) {
            case BANNER:
                panelName = "PAN_BACKFILLS_BANNER";
                break;
            case FULLSCREEN:
                panelName = "PAN_BACKFILLS_FULLSCREEN";
                break;
            default:
                throw new RuntimeException("" + format);
        }
        backfillPanel = (CompositeContainer)form.findComponent(panelName);
        return backfillPanel;
    }

    /**
     * BANNER uses getPlacements and FULLSCREEN uses getFallbackPlacements. The build, validation
     * and read passes all go through this method, so they walk the same collections in the same
     * order.
     */
    private Collection<AdPlacement> getBackfills(AdsParams restrict, AdsSpec.AdFormat format) {
        Collection<AdPlacement> backfills;
        switch (format) {
            case BANNER:
                backfills = restrict.getPlacements();
                break;
            case FULLSCREEN:
                backfills = restrict.getFallbackPlacements();
                break;
            default:
                throw new RuntimeException("" + format);
        }
        return backfills;
    }

    /**
     * Writes a bold params name, then one panel per placement of the given format, then a
     * separator. A params entry with no placements still gets its name and separator.
     */
    private void populateBackfills(Control form, AdsLists settings, AdsSpec.AdFormat format) {
        CompositeContainer backfillPanel = backfillPanel(format);
        backfillPanel.removeAll();
        for (AdsParams restrict : settings.getParamsList()) {

            BlinkingLabel label = uiFactory.createLabel();
            label.setText(restrict.getName());
            label.setWeight(Session.FontStyle.BOLD);
            label.setAlignment(Session.TextSize.BIG);
            backfillPanel.addComponent(label);

            for (AdPlacement backfill : getBackfills(restrict, format)) {

                // panel key combines restrict name, unit name and format
                CompositeContainer backfillBanerPanel = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
                // For example, params r1 with unit u1 and a format whose text is BANNER gives
                // PAN_BACKFILL_PREFIX#r1#u1#BANNER. Unit names must differ within one params entry
                // for the lookup to be unambiguous.
                backfillBanerPanel.setName("PAN_BACKFILL_PREFIX#" + restrict.getName() + "#" + backfill.getUnitName() + "#" + format.toString());
                backfillPanel.addComponent(backfillBanerPanel);

                // The empty cell adds spacing before each placement heading.
                backfillBanerPanel.addComponent(uiFactory.createEmptyCell());

                BlinkingLabel backfillNameLabel = uiFactory.createLabel();
                // The heading joins label and unit name, for example "Main - u1".
                backfillNameLabel.setText(backfill.getLabel() + " - " + backfill.getUnitName());
                backfillNameLabel.setWeight(Session.FontStyle.BOLD);
                backfillBanerPanel.addComponent(backfillNameLabel);

                ObjectComponent priority = uiFactory.createSpinner();
                priority.setName("CMB_BACKFILL_PRIORITY");
                // A null priority selects the blank entry, and isBackfillPanelValid then blocks
                // save.
                priority.addOption(null, "");
                for (AdsSpec.AdPriority level : AdsSpec.AdPriority.values()) {
                    priority.addOption(level, level.toString());
                }
                priority.selectObject(backfill.getPriority());
                priority.addObjectListener(this);
                addLabeledField(backfillBanerPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_PRIORITY"), priority, true);

                CountedInput percentage = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
                percentage.setName("TXT_BACKFILL_PERCENTAGE");
                percentage.reset();
                String percentageText = null;
                // A null weight leaves the text null, so the percentage input counts as unfilled
                // until something is typed.
                if (backfill.getWeight() != null) {
                    percentageText = backfill.getWeight().toString();
                }
                percentage.setText(percentageText);
                percentage.addListener(this);
                addLabeledField(backfillBanerPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_PERCENTAGE"), percentage, true);

                CountedInput publisherKey = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
                publisherKey.setName("TXT_BACKFILL_RESTRICT_COMPANY_PUBLISHER_KEY");
                // The pattern value is shown in this input and written back by readBackfill with
                // setPattern.
                publisherKey.setText(backfill.getPattern());
                publisherKey.addListener(this);
                addLabeledField(backfillBanerPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_RESTRICT_COMPANY_PUBLISHER_KEY"), publisherKey, false);

                ObjectComponent keywordsMode = uiFactory.createSpinner();
                keywordsMode.setName("CMB_BACKFILL_KEYWORDS_MODE");
                keywordsMode.addOption(null, "");
                for (AdsSpec.AdSource mode : AdsSpec.AdSource.values()) {
                    keywordsMode.addOption(mode, mode.toString());
                }
                // A null mode selects the blank entry; this is the third field that
                // isBackfillPanelValid requires.
                keywordsMode.selectObject(backfill.getMode());
                keywordsMode.addObjectListener(this);
                addLabeledField(backfillBanerPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_KEYWORDS_MODE"), keywordsMode, true);

                CountedInput customKeywords = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
                customKeywords.setName("TXT_BACKFILL_CUSTOM_KEYWORDS");
                customKeywords.setText(backfill.getTag());
                customKeywords.addListener(this);
                addLabeledField(backfillBanerPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_CUSTOM_KEYWORDS"), customKeywords, false);

                CountedInput extraFields = uiFactory.createTextInput(Session.ButtonSize.NORMAL);
                extraFields.setName("TXT_BACKFILL_EXTRA_FIELDS");
                // The placement provider must be non-null, and is parsed back through
                // getExtraFields.
                extraFields.setText(backfill.getProvider().toString());
                extraFields.addListener(this);
                addLabeledField(backfillBanerPanel, Translations.translate("FRM_ADM_ADS_SETTINGS:EXTRA_FIELDS"), extraFields, false);
            }

            backfillPanel.addComponent(uiFactory.createSeparator());
        }
    }

    /**
     * Called with fresh settings after show or a save. If the form has been closed, the data is
     * dropped and bundleLoaded is left unchanged.
     */
    public void setLists(AdsLists settings) {
        form = uiFactory.getComponent("FORM_ADM_ADS_SETTINGS");
        if (form != null) {
            // The instance is stored before the rebuild; updateSaveButton and onContext read this
            // same object, so saving mutates exactly what was displayed.
            form.getProperties().put("FORM_BUNDLE_ADS_SETTINGS", settings);

            // Save stays off after every load until an edit triggers validation.
            setSaveEnabled(form, false);

            CompositeContainer container = (CompositeContainer)form.findComponent("PAN_CONTENT");
            // Content is disabled while the four tabs are rebuilt and enabled again once all are
            // in place.
            container.setEnabled(false);

            // Companies, restricts, then banner and fullscreen placements; each pass clears and
            // refills only its own tab.
            populateCompanies(form, settings);
            populateRestricts(form, settings);
            populateBackfills(form, settings, AdsSpec.AdFormat.BANNER);
            populateBackfills(form, settings, AdsSpec.AdFormat.FULLSCREEN);

            container.setEnabled(true);
            form.paint();

            // Only now are edits validated; events fired during the first build are ignored by
            // updateSaveButton.
            bundleLoaded = true;
        }
    }

    // required fields are marked with a leading asterisk
    private void addLabeledField(CompositeContainer container, String text, Component component, Boolean required) {
        // Each field becomes one horizontal row, with its caption on the left and the control in
        // the center; a required caption reads, for example, "* Name: ".
        CompositeContainer twoColumnLayout = uiFactory.createAligned(Session.Orientation.HORIZONTAL);
        container.addComponent(twoColumnLayout);
        twoColumnLayout.addComponentWithData(uiFactory.createText((required ? "* " : "") + text + ": "), AlignedContainer.Alignment.LEFT);
        twoColumnLayout.addComponentWithData(component, AlignedContainer.Alignment.CENTER);
    }

    /**
     * Sets the save button through setSelected, finding it by name each time, so it works on
     * whichever form instance is passed.
     */
    private void setSaveEnabled(Control form, Boolean enabled) {
        form.findComponent("BTN_SAVE").setSelected(enabled);
    }

    /**
     * True only for non-null, non-empty text: null and "" count as unfilled, while a single space
     * counts as filled.
     */
    private Boolean isTextFilled(CompositeContainer container, String name) {
        CountedInput comp = (CountedInput)container.findComponent(name);
        return comp.getLabel() != null && comp.getLabel().length() > 0;
    }

    private Boolean isComboSelected(CompositeContainer container, String name) {
        ObjectComponent comp = (ObjectComponent)container.findComponent(name);
        // The blank option holds null, so choosing it counts as unfilled.
        return comp.getSelectedObject() != null;
    }

    /**
     * Chooses the check by name prefix: TXT names use the text check and CMB names use the combo
     * check. Any other prefix, such as the CHK checkboxes, throws, so checkboxes cannot be listed
     * as required fields.
     */
    private Boolean isFieldFilled(CompositeContainer container, String name) {
        Boolean filled;
        if (name.startsWith("TXT")) {
            filled = isTextFilled(container, name);
        } else if (name.startsWith("CMB")) {
            filled = isComboSelected(container, name);
        } else {
            throw new RuntimeException("checkFieldSeizured");
        }
        return filled;
    }

    private Boolean isCompanyPanelValid(CompositeContainer container) {
        // Only the cooldown and retries inputs are enforced per company.
        return isFieldFilled(container, "TXT_COMPANY_SINCE_VERSION")
                && isFieldFilled(container, "TXT_COMPANY_SORT_VALUE");
    }

    /**
     * Starts from true, so an empty config list is valid. Once one panel fails, && skips the rest
     * without looking them up; with three configs where the second fails, the third panel is never
     * searched.
     */
    private Boolean areCompaniesValid(AdsLists settings) {
        Boolean allValid = true;
        for (AdsConfig config : settings.getConfigs()) {
            CompositeContainer container = (CompositeContainer)form.findComponent("PAN_COMPANY_PREFIX#" + config.getLabel());
            allValid = allValid && isCompanyPanelValid(container);
        }
        return allValid;
    }

    private Boolean isRestrictPanelValid(CompositeContainer container) {
        // Both combos must hold a non-blank choice.
        return isFieldFilled(container, "CMB_RESTRICT_DEFAULT_ADS_LEVEL")
                && isFieldFilled(container, "CMB_RESTRICT_TEST_MODE");
    }

    /**
     * Same short-circuit scheme, over params panels keyed by name.
     */
    private Boolean areRestrictsValid(AdsLists settings) {
        Boolean allValid = true;
        for (AdsParams restrict : settings.getParamsList()) {
            CompositeContainer container = (CompositeContainer)form.findComponent("PAN_RESTRICT_PREFIX#" + restrict.getName());
            allValid = allValid && isRestrictPanelValid(container);
        }
        return allValid;
    }

    private Boolean isBackfillPanelValid(CompositeContainer container) {
        // Priority, percentage text and mode must all be set for a placement to pass.
        return isFieldFilled(container, "CMB_BACKFILL_PRIORITY")
                && isFieldFilled(container, "TXT_BACKFILL_PERCENTAGE")
                && isFieldFilled(container, "CMB_BACKFILL_KEYWORDS_MODE");
    }

    /**
     * Walks the same params and placements as populateBackfills for this format and rebuilds the
     * same key to find each panel.
     */
    private Boolean areBackfillsValid(AdsLists settings, AdsSpec.AdFormat format) {
        Boolean allValid = true;
        for (AdsParams restrict : settings.getParamsList()) {
            for (AdPlacement backfill : getBackfills(restrict, format)) {
                CompositeContainer container = (CompositeContainer) form.findComponent("PAN_BACKFILL_PREFIX#" + restrict.getName() + "#" + backfill.getUnitName() + "#" + format.toString());
                allValid = allValid && isBackfillPanelValid(container);
            }
        }
        return allValid;
    }

    /**
     * Does nothing until setLists has run, because the settings it validates are only stored
     * in the form properties at that point; listener events fired while the form is being built
     * are ignored by this check.
     */
    private void updateSaveButton() {
        if (bundleLoaded) {
            // This is the object stored by setLists, which also replaced the panels being checked,
            // so keys and panels refer to the same data.
            AdsLists settings = (AdsLists)form.getProperties().get("FORM_BUNDLE_ADS_SETTINGS");

            // Groups are checked in order and && stops at the first invalid group, so later tabs
            // are not searched.
            Boolean formValid = areCompaniesValid(settings) && areRestrictsValid(settings)
                    && areBackfillsValid(settings, AdsSpec.AdFormat.BANNER) && areBackfillsValid(settings, AdsSpec.AdFormat.FULLSCREEN) ;
            // Save is set on after every passing check, not only when validity changes.
            setSaveEnabled(form, formValid);
        }
    }

    /**
     * Any click in any registered input revalidates the whole form, so each event costs a walk
     * over every panel.
     */
    @Override
    public void onClick(Component source) {
        updateSaveButton();
    }

    /**
     * Change events take the same full revalidation path as clicks.
     */
    @Override
    public void onChanged(Component source) {
        updateSaveButton();
    }

    /**
     * Reads an input's current text through getLabel, the same accessor isTextFilled uses.
     */
    private String getText(CompositeContainer container, String name) {
        return ((CountedInput)container.findComponent(name)).getLabel();
    }

    /**
     * Returns whatever getCount gives for the input; the value is stored without further parsing
     * here.
     */
    private Integer getInteger(CompositeContainer container, String name) {
        return ((CountedInput)container.findComponent(name)).getCount();
    }

    /**
     * Returns the checkbox state directly, so a control shown unchecked is saved as false.
     */
    private Boolean getBoolean(CompositeContainer container, String name) {
        return ((ToggleText)container.findComponent(name)).isChecked();
    }

    /**
     * Returns the selected option object; callers cast it to the enum whose constants populate
     * added to that combo, so the casts must match the option types.
     */
    private Object getValue(CompositeContainer container, String name) {
        return ((ObjectComponent) container.findComponent(name)).getSelectedObject();
    }

    /**
     * Used for the three extra-fields inputs of configs, params and placements.
     */
    private ParamList getExtraFields(CompositeContainer container, String name) {
        CountedInput extraFields = (CountedInput) container.findComponent(name);
        // A new ParamList object is built from the raw text each time, replacing the provider
        // object that was there.
        return new ParamList(extraFields.getLabel());
    }

    /**
     * Mirrors populateCompanies input by input; adding a field needs both a populate row and a
     * line here under the same widget name.
     */
    private void readCompany(CompositeContainer container, AdsConfig config) {
        config.setMaxImpressions(getInteger(container, "TXT_COMPANY_TO_VERSION"));
        config.setCooldown(getInteger(container, "TXT_COMPANY_SINCE_VERSION"));
        config.setSourceName(getText(container, "TXT_COMPANY_PUBLISHER_KEY"));
        config.setEnabled(getBoolean(container, "CHK_COMPANY_ENABLE_LOCATION"));
        config.setUrl(getText(container, "TXT_COMPANY_ANTI_ADS_BLOCKER_KEYWORD"));
        config.setTestMode(getBoolean(container, "CHK_COMPANY_LOG_LOADING_ATTEMPT"));
        config.setPersonalized(getBoolean(container, "CHK_COMPANY_LOG_LOADING_SUCCESS"));
        config.setNonPersonalized(getBoolean(container, "CHK_COMPANY_LOG_LOADING_FAILURE"));
        config.setChildDirected(getBoolean(container, "CHK_COMPANY_LOG_CLICK"));
        config.setConsentRequired(getBoolean(container, "CHK_COMPANY_HAS_BANNER"));
        config.setTracked(getBoolean(container, "CHK_COMPANY_HAS_FULLSCREEN"));
        config.setRetries(getInteger(container, "TXT_COMPANY_SORT_VALUE"));
        config.setProvider(getExtraFields(container, "TXT_COMPANY_EXTRA_FIELDS"));
        config.setTimeout(getInteger(container, "TXT_COMPANY_FULLSCREEN_LOADING_DELAY_SEC"));
    }

    /**
     * Finds each panel by label; readCompany never changes the label, so the key stays valid for
     * the whole loop.
     */
    private void readCompanies(AdsLists settings) {
        for (AdsConfig config : settings.getConfigs()) {
            CompositeContainer container = (CompositeContainer)form.findComponent("PAN_COMPANY_PREFIX#" + config.getLabel());
            readCompany(container, config);
        }
    }

    /**
     * The combo values are cast back to AdFrequency and AdEnvironment, the types added as options;
     * a blank choice writes null.
     */
    private void readRestrict(CompositeContainer container, AdsParams restrict) {
        restrict.setFrequency((AdsSpec.AdFrequency)getValue(container, "CMB_RESTRICT_DEFAULT_ADS_LEVEL"));
        restrict.setEnabled(getBoolean(container, "CHK_RESTRICT_ENABLE_BANNERS"));
        restrict.setEnvironment((AdsSpec.AdEnvironment)getValue(container, "CMB_RESTRICT_TEST_MODE"));
        restrict.setLimit(getInteger(container, "TXT_RESTRICT_LOOP_DELAY_SEC_WHEN_ALL_BACKFILLS_FAIL"));
        restrict.setProvider(getExtraFields(container, "TXT_RESTRICT_EXTRA_FIELDS"));
        restrict.setDelay(getInteger(container, "TXT_RESTRICT_FULLSCREEN_PERCENTAGE_LOGIN"));
        restrict.setMinLevel(getInteger(container, "TXT_RESTRICT_FULLSCREEN_PERCENTAGE_ENTER_ROOM"));
        restrict.setMaxLevel(getInteger(container, "TXT_RESTRICT_FULLSCREEN_PERCENTAGE_EXIT_ROOM"));
        restrict.setBatchSize(getInteger(container,"TXT_RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PROFILE"));
        restrict.setSampleRate(getInteger(container,"TXT_RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PRIVCHAT"));
        restrict.setVersion(getInteger(container, "TXT_RESTRICT_FULLSCREEN_LOADING_TIMEOUT_SEC"));
    }

    /**
     * Same lookup by params name as areRestrictsValid; readRestrict does not change the name.
     */
    private void readRestricts(AdsLists settings) {
        for (AdsParams restrict : settings.getParamsList()) {
            CompositeContainer container = (CompositeContainer)form.findComponent("PAN_RESTRICT_PREFIX#" + restrict.getName());
            readRestrict(container, restrict);
        }
    }

    /**
     * Writes all six placement fields; the unit name used in the panel key is left untouched.
     */
    private void readBackfill(CompositeContainer container, AdPlacement backfill) {
        backfill.setPriority((AdsSpec.AdPriority)getValue(container, "CMB_BACKFILL_PRIORITY"));
        backfill.setWeight(getInteger(container, "TXT_BACKFILL_PERCENTAGE"));
        backfill.setPattern(getText(container, "TXT_BACKFILL_RESTRICT_COMPANY_PUBLISHER_KEY"));
        backfill.setMode((AdsSpec.AdSource) getValue(container, "CMB_BACKFILL_KEYWORDS_MODE"));
        backfill.setTag(getText(container, "TXT_BACKFILL_CUSTOM_KEYWORDS"));
        backfill.setProvider(getExtraFields(container, "TXT_BACKFILL_EXTRA_FIELDS"));
    }

    /**
     * Appends the format with implicit string conversion, which gives the same text as the
     * explicit format.toString() used when the panel was named.
     */
    private void readBackfills(AdsLists settings, AdsSpec.AdFormat format) {
        for (AdsParams restrict : settings.getParamsList()) {
            for (AdPlacement backfill : getBackfills(restrict, format)) {
                CompositeContainer container = (CompositeContainer) form.findComponent("PAN_BACKFILL_PREFIX#" + restrict.getName() + "#" + backfill.getUnitName() + "#" + format);
                readBackfill(container, backfill);
            }
        }
    }

    /**
     * Save handler: the edited values are written back into the same AdsLists instance that
     * setLists stored, then sent, then a fresh copy is requested so the form repopulates from
     * what the store returns.
     */
    @Override
    public void onContext(Component source) {
        // Save is disabled first so it cannot be pressed again before the reload; setLists
        // leaves it disabled until a field change revalidates.
        setSaveEnabled(form, false);

        // This is the instance setLists stored; the read passes below modify it in place.
        AdsLists settings = (AdsLists)form.getProperties().get("FORM_BUNDLE_ADS_SETTINGS");

        // All four groups are copied into the object before it is sent, so the send carries every
        // tab's edits.
        readCompanies(settings);
        readRestricts(settings);
        readBackfills(settings, AdsSpec.AdFormat.BANNER);
        readBackfills(settings, AdsSpec.AdFormat.FULLSCREEN);

        // Sent first, then requested again so the reply rebuilds the form from the store's copy
        // rather than from local edits.
        settingsStore.sendAdsSettings(settingsBundle, formHandle, settings);
        settingsStore.requestAdsSettings(settingsBundle, formHandle);
    }
}
