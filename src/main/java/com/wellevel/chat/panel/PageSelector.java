/*
 * Builds a page navigation bar and reports the page a user picks, as a zero-based index, to a
 * PageListener. build() must run first, because it creates the buttons and spinner that later
 * callbacks read and change. The previous and next buttons, the seek bar and the tappable page
 * label all funnel into the private onPageChanged. That method turns every control off before
 * notifying the listener. currentPage and pageCount come from the constructor and are never
 * changed here, so each selector shows one fixed page.
 */
package com.wellevel.chat.panel;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.RangeValue;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;

public class PageSelector implements Session.ContextListener, Session.ChangeListener {
	public interface PageListener {
		void onPageChanged( Integer value ); // Called with the newly selected page index
	}
	
	private PageListener listener; 
	private Session factory;
	private ItemView previousButton; // Navigate back.
	private ItemView nextButton; // Navigate forward.
	private RangeValue pageSpinner; // Selects the page directly
	private String emptyMessage;
	/**
	 * Zero-based; the label shows it plus one.
	 */
	private Integer currentPage;
	private Integer pageCount;
	private Integer pageStyle;
	
	public PageSelector(
		Session factory, 
		PageListener listener,
		Integer field,
		Integer total,
		Integer pageStyle,
		String emptyMessage ) {
		this.factory = factory;
		this.listener = listener;
		this.currentPage = field;
		this.pageCount = total;
		this.pageStyle = pageStyle;
		this.emptyMessage = emptyMessage;
	}
	
	public Component build() {
		Component component;
		
		// The empty message appears only when there are no pages and pageStyle is 0. With no pages
		// and any other style, the full bar is built with a spinner range of 0..0.
		if(pageCount==0 && pageStyle == 0) {
			component = factory.createText( emptyMessage );
		}else if(pageCount == 1) {
			component = factory.createEmptyCell();
		}else{
			CompositeContainer pageSelectorPanel = factory.createAligned( Orientation.HORIZONTAL );
			CompositeContainer pageSelectorNav = factory.createViewContainer( Orientation.HORIZONTAL );
			pageSelectorPanel.addComponentWithData( 
				pageSelectorNav, 
				Alignment.LEFT );
            
			BlinkingLabel pageNav = factory.createLabel();
			// For currentPage 0 and pageCount 5, %1 becomes "1" and %2 becomes "5".
			pageNav.setText( 
				Translations.translate( 
					"PAN_PAGE_SELECTOR:PAGE" )
					.replace( 
						"%1", 
						new Integer( currentPage.intValue() + 1 ).toString() )
					.replace( 
						"%2", 
						pageCount.toString() ) );
			pageNav.setWeight( FontStyle.UNDERLINED );
			pageNav.setListener( new Session.ContextListener() {
				@Override
				public void onContext( Component source ) {
					String message = Translations.translate( "PAN_PAGE_SELECTOR:SEIZURE_PAGE_NUMBER" );
					Integer preset = currentPage + 1;
					IntegerChoiceDialog.IntegerSelectListener listener = new IntegerChoiceDialog.IntegerSelectListener() {
						@Override
						public void onValue( Integer value ) {
							// The dialog works in one-based numbers. With 5 pages, entering 3
							// gives index 2, while 0 or 6 fall outside 0..4 and are ignored, as is
							// the page already shown.
							Integer index = value - 1;
							if( !index.equals( currentPage ) && index >= 0 && index < pageCount  ) {
								onPageChanged(index);
							}
						}
					};
					new IntegerChoiceDialog( factory, message, preset, listener ).show();
				}
			} );
	        pageSelectorNav.addComponent( pageNav );
			pageSelectorNav.addComponent( factory.createEmptyCell() );
			
			this.previousButton = factory.createImageButton( ButtonSize.SMALL );
            this.previousButton.showItem( factory.loadImage( "arrow_left" ) );
            this.previousButton.setName( "BTN_PREVIOUS" );
            this.previousButton.addView( this );
            // Previous is on only when an earlier page exists.
            this.previousButton.setSelected( ( currentPage > 0 ) );
  	        pageSelectorNav.addComponent( previousButton );

            this.pageSpinner = factory.createSeekBar();
            // Keeps the seek bar maximum from going negative when there are no pages.
            if( pageCount > 0 ) {
	            this.pageSpinner.setMax( pageCount - 1 );
            }else { this.pageSpinner.setMax( 0 ); }
        	// The spinner starts at the page now shown.
        	this.pageSpinner.setValue( currentPage );
            this.pageSpinner.bindRange( this );
            // The spinner is usable only when there is more than one page.
            this.pageSpinner.setSelected( pageCount > 1 );
        	pageSelectorPanel.addComponentWithData( 
        		pageSpinner, 
        		Alignment.CENTER );

            this.nextButton = factory.createImageButton( ButtonSize.SMALL );
            this.nextButton.showItem( factory.loadImage( "arrow_right" ) );
            this.nextButton.setName( "BTN_NEXT" );
            this.nextButton.addView( this );
            // With 5 pages, next is on for indexes 0 through 3 and off on the last page, index 4.
            this.nextButton.setSelected( currentPage < pageCount - 1 );
        	pageSelectorPanel.addComponentWithData( 
        		nextButton, 
        		Alignment.RIGHT );
        	
        	component = pageSelectorPanel;
		} 
		return(component);
	}
	
	/**
	 * These fields exist only after build() takes the full-bar branch. Every caller reaches this
	 * through a control made in that branch.
	 */
	private void disableButtons() {
        this.previousButton.setSelected( false );
        this.nextButton.setSelected( false );
        this.pageSpinner.setSelected( false );
	}
	
	@Override
	public void onContext( Component source ) {
		// Previous and next move one step from the shown page without a range check here. Any
		// other source name passes the current page unchanged.
		Integer value = currentPage;
		if( source.getName().equals( "BTN_PREVIOUS" )) {
			value = value - 1;
		}else if( source.getName().equals( "BTN_NEXT" ) ) {
			value = value + 1;
		}
		onPageChanged(value);
	}
	
	@Override
	public void onChanged( Component source ) {
		Integer value = ((RangeValue) source).getValue();
		// Dragging the seek bar back onto the shown page sends nothing.
		if( !value.equals( currentPage ) ) {
			onPageChanged(value);
		}
	}
	
	private void onPageChanged(Integer value) {
		// Turning the controls off first stops further clicks until a new page is shown, since
		// currentPage is not updated in this class.
		disableButtons();
		listener.onPageChanged(value);
	}
}
