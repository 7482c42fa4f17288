// Stand-in for the kankan wheel widget's text adapter: makes the row view for an item (a centred TextView built in
// code, or an item layout with a text view inside) and puts the item's text in it.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    public static final int NO_RESOURCE = 0;

    protected Context context;
    private final int itemResourceId;
    private int itemTextResourceId;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, NO_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Unlike the library adapter, which returns null for an index outside 0 to count-1, this stub
     * has no range check.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = itemResourceId == NO_RESOURCE ? newTextView()
                    : LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        }
        TextView text = itemTextResourceId != NO_RESOURCE ? (TextView) view.findViewById(itemTextResourceId)
                : view instanceof TextView ? (TextView) view : null;
        if (text != null) {
            text.setText(getItemText(index));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        return view;
    }

    /** A blank row, for the places above the first and below the last item. */
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView blank = newTextView();
        blank.setText(" ");
        return blank;
    }

    private TextView newTextView() {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        text.setTextColor(0xFF333333);
        text.setSingleLine();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }
}
