/*
 * Shows each weather warning as a list row with an icon, a title, a level label and the warning
 * text. Recycled rows are reused through a WarningViewHolder kept in the row's tag. The
 * constructor fetches a LayoutInflater once. getView inflates a row only when no recycled row is
 * passed in, then fills the holder's views from the warning at that position.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.unwetter.R;

import java.util.List;

public final class WarningListAdapter extends ArrayAdapter {

  private final LayoutInflater inflater;

  public WarningListAdapter(Context context, List warnings) {
    super(context, R.layout.weather_warning_list_item, warnings);
    // Looked up once here and reused for every new row that getView inflates.
    this.inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override public final View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    final WeatherWarning item = (WeatherWarning) getItem(position);
    WarningViewHolder holder;
    // A recycled row already carries its holder in its tag, so findViewById runs only when a row
    // is first inflated.
    if (convertView == null) {
      // attachToRoot is false because the list adds the returned row to parent itself.
      view = this.inflater.inflate(R.layout.weather_warning_list_item, parent, false);
      holder = new WarningViewHolder(
          (ImageView) view.findViewById(R.id.warning_image),
          (TextView) view.findViewById(R.id.warning_title),
          (TextView) view.findViewById(R.id.warning_level),
          (TextView) view.findViewById(R.id.warning_text)
      );
      // Storing the holder here is what lets a recycled row give it back through getTag.
      view.setTag(holder);
    } else {
      view = convertView;
      holder = ((WarningViewHolder) view.getTag());
    }

    holder.title.setText(item.typeName);
    // Joins the fixed word with the level and a space between them, so level 3 shows as "Stufe 3".
    holder.level.setText(Joiner.on(" ").join("Stufe",
            String.valueOf(item.level)));
    // The icon drawable is looked up by name, built as "unwetter_" plus the type code, so a type
    // code of 7 needs a drawable named unwetter_7. The -999 fallback for a missing code, and a
    // code without such a drawable (getIdentifier gives 0), map to unwetter_0.
    int resourceId = getContext().getResources().getIdentifier(Joiner.on("")
        .join("unwetter_", item.typeCode != -999 ? String.valueOf(item.typeCode) : "0"), "drawable",
        getContext().getPackageName());
    Drawable warningImage = getContext().getResources().getDrawable(resourceId != 0 ? resourceId : R.drawable.unwetter_0);
    holder.icon.setImageDrawable(warningImage);

    holder.text.setText(item.infoText);
    return view;
  }
}
