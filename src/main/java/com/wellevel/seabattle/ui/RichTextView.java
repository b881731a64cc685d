/*
 * Keeps a growing log of styled text in a TextView inside a ScrollView, turning each TimedTask
 * request into spans. startTask builds a colored, font-styled spannable on the calling thread and
 * queues only the append through the dispatcher. The link and attachment variants go through
 * appendSpan with a clickable span whose tap calls notifyText or notifyValue. cancel ends the
 * entry with a newline, first trimming the text if it exceeds getTimeout characters. Whenever the
 * text view changes size, the scroll view jumps to the bottom so the latest line stays in view.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellevel.privatechat2.PrivateChatListener.AttachmentType;
import com.wellevel.translation.Translations;
import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.TimedTask;
import com.wellevel.ui.base.TimedTask.TaskCallback;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;

public class RichTextView extends TimedTask {

    private PlatformBridge uiDispatcher;
    private Context context;
    /**
     * Outer view returned by getState; the text view is its only child.
     */
    private ScrollView scrollView;
    private TextView textView;
    
    /**
     * Clickable span drawn without the default underline; taps reach onClick because the text view
     * uses LinkMovementMethod.
     */
    private static abstract class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
    
    /**
     * Create a new RichTextView object. A scrolling text area that supports
     * a) Colored and styled text 
     * b) Inline attachment images 
     * c) Embedded clickable links
     * @param uiDispatcher Runs the UI work of this control.
     * @param context The Android context used to create the views.
     * @param callback Passed on to the base task.
     */
    public RichTextView(PlatformBridge uiDispatcher, final Context context, TaskCallback callback) {
        super(callback);
        uiDispatcher.tick();
        this.uiDispatcher = uiDispatcher;
        this.context = context;
        
        // Appended text grows the view's height, which triggers onSizeChanged and scrolls to the
        // end.
        textView = new TextView(context) {
            @Override  
            protected void onSizeChanged (int w, int h, int oldw, int oldh) {  
                super.onSizeChanged (w, h, oldw, oldh);  
                scrollView.fullScroll (View.FOCUS_DOWN);  
            }  
        };
        textView.setTextSize(14);
        textView.setBackgroundColor(android.graphics.Color.WHITE);
        textView.setTextColor(android.graphics.Color.WHITE);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        textView.setGravity(Gravity.TOP | Gravity.LEFT);
        // Without LinkMovementMethod, taps on ClickableSpan text would not fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setSoundEffectsEnabled(false);
        
        scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(android.graphics.Color.WHITE);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        scrollView.addView(textView);
    }
    
    @Override 
    public void setColor(final Color color) {
        uiDispatcher.runLater(new Runnable(){            
            @Override
            public void run() { 
                // translateColor gives the int color, which is applied to both views so the area
                // behind short text matches.
                int intColor = uiDispatcher.translateColor(color);
                textView.setBackgroundColor(intColor);
                scrollView.setBackgroundColor(intColor);
            } 
        });
    }
    
    @Override 
    public void scrollToEnd() {
    }
    
    /**
     * The color and font spans cover the whole formatted text, from 0 to its length, and
     * preferTtsEngine is passed to format unchanged.
     */
    @Override
    protected void startTask(Color color, FontStyle display, String text,
            final Boolean preferTtsEngine) {
        int intColor = uiDispatcher.translateColor(color);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(intColor);
        CharacterStyle fontStyle = uiDispatcher.translateFontStyle(display);
        final SpannableStringBuilder builder = uiDispatcher.scheduleNotification().format(text, preferTtsEngine); 
        builder.setSpan(colorSpan , 0, builder.length(), 0);
        builder.setSpan(fontStyle, 0, builder.length(), 0);
        uiDispatcher.runLater(new Runnable(){            
            @Override
            public void run() {    
                textView.append(builder);
            } 
        });
    }

    @Override
    protected void cancel() {
        uiDispatcher.runLater(new Runnable(){            
            @Override
            public void run() { 
                // Over capacity: keep only the second half of the text
                if (textView.getText().length() > getTimeout()) {
                    // With 1001 characters and a limit of 1000, subSequence(500, 1000) keeps
                    // characters 500 through 999; the newline is appended after the trim.
                    textView.setText(textView.getText().subSequence(textView.getText().length() / 2, textView.getText().length() - 1));
                }
                textView.append("\n");
            }
        });
    }

    /**
     * Layouts receive the scroll view, not the text view.
     */
    @Override
    public Object getState() { return getScrollView(); }
    
    public View getScrollView() { return this.scrollView; }
    
    /**
     * Only the text view is hidden; the scroll view and its background stay in the layout.
     */
    @Override
    public void setEnabled(final Boolean visible) {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        this.textView.postInvalidate();
    }

    /**
     * Applied directly on the calling thread, not queued.
     */
    @Override
    public void setSelected(Boolean enabled) {
        textView.setEnabled(enabled);
    }

    @Override
    public void requestFocus() {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                textView.requestFocus();
            }
        });        
    }

    /**
     * Each call replaces the text view's click listener; a tap on the text calls
     * listener.onContext with this control.
     */
    @Override
    public void setCallback(final ContextListener listener) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { listener.onContext(RichTextView.this); }
        });
    }

    /**
     * Sets a line spacing multiplier of 1.1 with no extra pixels.
     */
    @Override
    public void setScrollable() {
        textView.setLineSpacing(0.0f, 1.1f);
    }

    /**
     * Only PICTURE and AUDIO map to an image name; any other type throws. The image getter
     * resolves that name when the markup is parsed on the calling thread.
     */
    @Override
    protected void startAttachmentTask(AttachmentType type, final Long id) {
        String imgSrc = null;
        switch(type) {
        case PICTURE: imgSrc = "attach_picture"; break;
        case AUDIO: imgSrc = "attach_audio"; break;
        default: throw new RuntimeException("Unknown attachment type: " + type.toString());
        }
        
        final Spanned message = Html.fromHtml( 
                "&nbsp;&nbsp;&nbsp;<img src=\"" + imgSrc + "\"/>&nbsp;&nbsp;&nbsp;", 
                uiDispatcher.scheduleNotification().getImageGetter(), 
                null);
        
        uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() { 
                // Order on screen: a newline, the padded icon, then a translated orange link that
                // passes the attachment id to notifyValue.
                textView.append("\n");
                textView.append(message);
                // appendSpan queues its own append, so the link lands after the icon once this
                // runnable ends.
                appendSpan(Color.ORANGE, 
                        FontStyle.NORMAL, 
                        Translations.translate("AK_RICH_LABEL:CLICK_HERE"),
                        new LinkSpan() {
                    @Override
                    public void onClick(View view) { notifyValue(id); }
                });
            }
        });
    }

    /**
     * Tapping this text passes the link string to notifyText.
     */
    @Override
    protected void startTask(Color color, FontStyle display, String text,
            final String link) {
        appendSpan(color, display, text, new LinkSpan() {
            @Override
            public void onClick(View view) { notifyText(link); }
        });
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends outside the clickable range, so text added
     * after a link is not part of it. The color and font spans also cover the whole item.
     */
    protected void appendSpan(Color color, FontStyle display, String text, LinkSpan spanType) {
        final SpannableString item = new SpannableString(text);
        item.setSpan(spanType, 0, item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setSpan(new ForegroundColorSpan(uiDispatcher.translateColor(color)), 0, item.length(), 0);
        CharacterStyle characterStyle = uiDispatcher.translateFontStyle(display);
        item.setSpan(characterStyle, 0, item.length(), 0);
        uiDispatcher.runLater(new Runnable(){ 
            @Override
            public void run() { textView.append(item); }
        });
    }

}
