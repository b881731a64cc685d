/*
 * Shows a TreeNode selection as nested Android layouts. Group rows have a toggle button that shows
 * or hides their children, and leaf rows are image buttons that pass taps to the node's listener.
 * applySelection builds the whole view tree on the UI thread through buildItemView, which calls
 * itself once per child node. All taps go to the single onClick, which acts on each view's tag:
 * icons and labels point at their row's button, the expand button carries a marker string, and
 * leaf buttons carry their node.
 */
package com.wellevel.seabattle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.ui.base.SelectionHolder;
import com.wellevel.ui.base.TreeNode;

import java.util.Iterator;

public class ExpandableTreeView extends SelectionHolder implements View.OnClickListener {
    
    private PlatformBridge uiDispatcher;
    private Context context;
    /**
     * Starts as an empty placeholder View and is replaced by the built tree when applySelection
     * runs, so callers must read getRootView or getState after that to get the tree.
     */
    private View rootView;
    /**
     * Left padding in pixels added to every item container. Containers nest, so a level 2 item
     * sits 90 pixels in from the root's left edge: 30 for each of the three containers around it.
     */
    private static final Integer INDENT = 30;

    /**
     * Create a new ExpandableTreeView object. A collapsible group of items, 
     * arranged in a tree hierarchy.
     * @param uiDispatcher Runs the UI work of this control.
     * @param context The Android context used to create the views.
     */
    public ExpandableTreeView(PlatformBridge uiDispatcher, final Context context) {
        uiDispatcher.tick();
        this.uiDispatcher = uiDispatcher;
        this.context = context;
        this.rootView = new View(context);
    }
    
    @Override
    public Object getState() { return getRootView(); }
    
    public View getRootView() { return this.rootView; }
    
    /**
     * The flag maps to VISIBLE or GONE, so a hidden tree also gives up its layout space; the
     * change is queued through the dispatcher.
     */
    @Override
    public void setEnabled(final Boolean visible) {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        this.rootView.postInvalidate();
    }

    /**
     * Unlike the other setters, this touches the view directly on the calling thread.
     */
    @Override
    public void setSelected(Boolean enabled) {
        rootView.setEnabled(enabled);
    }

    @Override
    public void requestFocus() {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                rootView.requestFocus();
            }
        });        
    }

    /**
     * The first two branches re-enter this method with the tagged view. A tap on an icon or label
     * therefore acts as a tap on its row's toggle button, and a tap on a leaf label acts as a tap
     * on the leaf button. ImageButton tags are also matched by the ImageView check.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof ImageView) {
            this.onClick((ImageView) view.getTag());
        } else if (view.getTag() instanceof ImageButton) {
            this.onClick((ImageButton) view.getTag());
        } else if (view.getTag() instanceof String && ((String) (view.getTag())).equals("BTN_EXPAND")) {
            // Toggle the children container, the second child of the item container
            ImageButton toggleButton = (ImageButton) view;
            // The button sits in the horizontal row, and the row sits in the item container.
            // buildItemView adds the row at index 0 and the children container at index 1;
            // changing that order would toggle the wrong view.
            ViewGroup row = (ViewGroup) view.getParent();
            ViewGroup expandedView = (ViewGroup) row.getParent();
            View target = expandedView.getChildAt(1);
            if (target.getVisibility() == View.VISIBLE) {
                target.setVisibility(View.GONE);
                toggleButton.setImageBitmap((Bitmap) uiDispatcher.loadImage("plus").getValue());                    
            } else {
                target.setVisibility(View.VISIBLE);
                toggleButton.setImageBitmap((Bitmap) uiDispatcher.loadImage("minus").getValue());
            }
        } else if (view.getTag() instanceof TreeNode) {
            TreeNode node = (TreeNode) view.getTag();
            node.getListener().visit(node);
        }
    }

    /**
     * Rebuilds the entire tree from the current selection at level 0 and swaps it into rootView on
     * the UI thread. Earlier expand or collapse states are not kept, because every view is created
     * anew.
     */
    @Override
    public void applySelection() {
        this.uiDispatcher.runLater(new Runnable() {
            @Override
            public void run() {
                rootView = buildItemView(getSelection(), 0);
            }
        });
    }
    
    /**
     * Nodes with children, and the top node even when it has none, get a toggle row plus a
     * children container; other nodes become a leaf row. For example, a root with two leaves
     * yields a container holding a row and a children container, which in turn holds two leaf
     * containers.
     */
    private View buildItemView(TreeNode node, Integer level) {
        ViewGroup itemContainer = new LinearLayout(context);
        ((LinearLayout)itemContainer).setOrientation(LinearLayout.VERTICAL);
        itemContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (node.getChildCount() > 0 || level.equals(0)) {
            LinearLayout itemRoot = new LinearLayout(context);
            itemRoot.setOrientation(LinearLayout.HORIZONTAL);
            itemRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemRoot.setGravity(Gravity.CENTER_VERTICAL);
            itemContainer.addView(itemRoot);
            ImageButton toggleButton = new ImageButton(context); 
            toggleButton.setTag("BTN_EXPAND");
            toggleButton.setOnClickListener(this);
            toggleButton.setSoundEffectsEnabled(false);
            itemRoot.addView(toggleButton);
            ImageView itemIcon = new ImageView(context);
            itemIcon.setImageBitmap((Bitmap) node.getBounds().getValue());
            // Tagging the icon with the toggle button makes a tap on it behave like a tap on the
            // button; the label below does the same.
            itemIcon.setTag(toggleButton);
            itemIcon.setOnClickListener(this);
            itemIcon.setSoundEffectsEnabled(false);
            itemRoot.addView(itemIcon);
            TextView fileName = new TextView(context);
            fileName.setTextSize(20);
            fileName.setText(" " + node.getLabel());
            fileName.setTag(toggleButton);
            fileName.setOnClickListener(this);
            fileName.setSoundEffectsEnabled(false);
            itemRoot.addView(fileName);
            
            LinearLayout expandingView = new LinearLayout(context);
            expandingView.setOrientation(LinearLayout.VERTICAL);
            expandingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemContainer.addView(expandingView);
            
            Iterator<TreeNode> it = node.childIterator();
            while(it.hasNext()) {
                expandingView.addView(buildItemView(it.next(), level + 1));
            }
            // Only the top level starts expanded
            if (level.equals(0)) toggleButton.setImageBitmap((Bitmap) uiDispatcher.loadImage("minus").getValue());
            else {
                toggleButton.setImageBitmap((Bitmap) uiDispatcher.loadImage("plus").getValue());
                expandingView.setVisibility(View.GONE);
            }
        } else {
            ImageButton itemButton = new ImageButton(context); 
            
            LinearLayout itemRoot = new LinearLayout(context);
            itemRoot.setOrientation(LinearLayout.HORIZONTAL);
            itemRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemRoot.setGravity(Gravity.CENTER_VERTICAL);
            itemButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemButton.setTag(node);
            itemButton.setOnClickListener(this);
            itemButton.setImageBitmap((Bitmap) node.getBounds().getValue());
            // Horizontal padding is doubled, so a left padding of 8 becomes 16, while top and
            // bottom keep their values.
            itemButton.setPadding(itemButton.getPaddingLeft() * 2, itemButton.getPaddingTop(), 
                    itemButton.getPaddingRight() * 2, itemButton.getPaddingBottom());
            
            itemButton.setSoundEffectsEnabled(false);
            itemRoot.addView(itemButton);
            
            TextView fileName = new TextView(context);
            fileName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));            
            fileName.setText(" " + node.getLabel());
            fileName.setTextSize(16);
            fileName.setTag(itemButton);
            fileName.setOnClickListener(this);
            fileName.setSoundEffectsEnabled(false);
            itemRoot.addView(fileName);       
            itemContainer.addView(itemRoot);
            level--;
        }
        // Applied after both branches, so groups and leaves alike are shifted right by INDENT
        // inside their parent container.
        itemContainer.setPadding(itemContainer.getPaddingLeft() + INDENT, itemContainer.getPaddingTop(), 
                itemContainer.getPaddingRight(), itemContainer.getPaddingBottom());
        return itemContainer;
    }
}
