/*
 * Adds menu items to a container in rows of two, inflating a new row wrapper whenever the current
 * row is full. Each item gets an icon, a title and a description. The icon tint and the title
 * share one resolved color, and the background is tinted with a faint copy of that color.
 */
package app.ui.screens;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.iafsawii.benten.jambcbtapp.R;
import com.testdriller.gen.DrawableUtils;

public class MenuRowBuilder {
    /**
     * The row being filled is kept across calls and is not tied to any parent. A call with another
     * parentContainer still adds to this row until it holds two items.
     */
    ViewGroup rowContainer = null;

    public View addMenuItem(ViewGroup parentContainer, String title, String desc, int imageId, int colorId) {
        Context context = parentContainer.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Start a new row once the current one holds two items
        if (rowContainer == null || rowContainer.getChildCount() == 2) {
            LinearLayout wrapper = (LinearLayout) inflater.inflate(R.layout.menu_row_wrapper, parentContainer, false);
            parentContainer.addView(wrapper);
            this.rowContainer = wrapper;
        }

        final View view = inflater.inflate(R.layout.start_page_item, rowContainer, false);
        RelativeLayout menuBack = view.findViewById(R.id.menu_back);
        // colorId is a color resource id, not a color value. It is resolved here and used for
        // the icon tint and the title text.
        int foreColor = ContextCompat.getColor(context, colorId);
        // Keeps foreColor's red, green and blue but sets alpha to 50 of 255, about 20 percent, for
        // the background tint.
        int borderColor = Color.argb(50, Color.red(foreColor), Color.green(foreColor), Color.blue(foreColor));
        DrawableUtils.tint(menuBack.getBackground(), borderColor);
        ImageView imageView = view.findViewById(R.id.menu_image);
        imageView.setImageResource(imageId);

        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(foreColor));

        TextView menuTitle = view.findViewById(R.id.menu_title);
        menuTitle.setText(title);
        menuTitle.setTextColor(foreColor);

        TextView menuDesc = view.findViewById(R.id.menu_desc);
        menuDesc.setText(desc);

        // The item goes into the row, not directly into parentContainer; the returned view lets
        // the caller attach listeners.
        rowContainer.addView(view);
        return view;
    }
}
