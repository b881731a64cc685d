/*
 * A SizedContainer that lays child components out in an Android TableLayout, getSize() column
 * slots per row. Each child's view goes into the current TableRow, and once the row's slots reach
 * getSize() the row is added to the table and a fresh row started. Most view changes go through
 * activity.runLater; refresh and setSelected act on the table directly. getState exposes the table
 * as this container's view.
 */
package com.wellevel.seabattle.ui.container;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.SizedContainer;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.seabattle.platform.android.PlatformBridge;

public class TableGrid
    extends SizedContainer
{

    @Override
    public Object getState() {
        return getTable();
    }

    public TableGrid( PlatformBridge activity, Context context, Integer size, Boolean equalWidth )
    {
        super(size);
        activity.tick();
        this.activity = activity;
        this.context = context;
        this.equalWidth = equalWidth;
        this.table = new TableLayout(this.context);
        this.table.setLayoutParams(new TableLayout.LayoutParams
                (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
        // Stretching and shrinking every column makes the columns share the table's full width.
        this.table.setStretchAllColumns(true);
        this.table.setShrinkAllColumns(true);
        // The first row must exist before any component is added.
        resetRow();
    }

    private void resetRow()
    {
        this.currentRow = new TableRow( this.context );
        this.cellsInRow = 0;
    }

    private void onCellAdded( Integer span )
    {
        int previous = this.cellsInRow;
        int current;
        if ( span != null ) {
            // A null span counts as 0.
            current = span;
        } else {
            current = 0;
        }
        // a cell spanning n extra columns takes n + 1 slots; a full row goes into the table
        this.cellsInRow = (current + 1) + previous;
        // With size 3, a plain cell brings the count to 1 and then a cell with span 1 adds 2 more,
        // reaching 3 and committing the row; a row that never reaches getSize() is not added to
        // the table.
        if ( cellsInRow >= getSize() )
        {
            // The finished row is captured before resetRow replaces currentRow, so the deferred
            // add inserts this row and not the new empty one.
            final TableRow row = this.currentRow;
            this.activity.runLater(new Runnable()
            {
                public void run() {
                    TableGrid.this.table.addView(row, new TableLayout.LayoutParams
                            (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }
            });
            resetRow();
        }
    }

    @Override
    protected synchronized void onComponentAdded( Component component ) {
        onComponentAddedWithData(component, null);
    }

    @Override
    protected synchronized void onComponentAddedWithData(final Component component, final Object data) {
        this.activity.runLater(new Runnable()
        {
            public void run() {
                // data must be null or an Integer, otherwise the cast throws ClassCastException;
                // getState() of the component must return a View.
                Integer span = (Integer) data;
                View view = (View) component.getState();
                TableRow.LayoutParams params;
                if ( TableGrid.this.equalWidth ) {
                    // A width of 0 with weight 1 gives every cell an equal share of the row;
                    // equalWidth must be non-null.
                    params = new TableRow.LayoutParams
                            (0, TableRow.LayoutParams.WRAP_CONTENT, 1.0F);
                } else {
                    params = new TableRow.LayoutParams
                            (TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                }
                if ( span != null ) {
                    // Span plus one matches the slot count that onCellAdded adds for the same
                    // cell.
                    params.span = span + 1;
                }
                view.setLayoutParams(params);
                TableGrid.this.currentRow.addView(view);
                TableGrid.this.onCellAdded(span);
            }
        });
    }

    @Override
    public synchronized void onClear() {
        this.activity.runLater(new Runnable()
        {
            public void run() {
                // Both steps run inside one deferred task, so the next component starts a fresh
                // row in an emptied table.
                TableGrid.this.resetRow();
                TableGrid.this.table.removeAllViews();
            }
        });
    }

    public synchronized View getTable() {
        return this.table;
    }

    @Override
    public void setEnabled( final Boolean enabled )
    {
        this.activity.runLater(new Runnable()
        {
            public void run() {
                // This controls visibility rather than the enabled state; INVISIBLE hides the
                // table but keeps its layout space.
                TableGrid.this.table.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void refresh()
    {
        // postInvalidate may be called from any thread, so no runLater is needed here.
        this.table.postInvalidate();
    }

    @Override
    public void setSelected( Boolean selected )
    {
        // The selected flag is mapped onto the table's enabled state.
        this.table.setEnabled(selected);
    }

    @Override
    public void requestFocus()
    {
        this.activity.runLater(new Runnable()
        {
            public void run() {
                TableGrid.this.table.requestFocus();
            }
        });
    }

    @Override
    public void setColor( final Color color )
    {
        this.activity.runLater(new Runnable()
        {
            public void run() {
                // The container's colour is turned into an Android colour value by the activity.
                TableGrid.this.table.setBackgroundColor(TableGrid.this.activity.translateColor( color ));
            }
        });
    }

    private TableLayout table;
    private TableRow currentRow;
    /**
     * Counts the column slots used in currentRow, spans included.
     */
    private Integer cellsInRow;
    private Boolean equalWidth;
    private Context context;
    private PlatformBridge activity;
}
