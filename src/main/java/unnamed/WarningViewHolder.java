/*
 * Holds the four views of one warning row, so a recycled row can be refilled without looking its
 * views up again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class WarningViewHolder {

  public ImageView icon;
  public TextView title;
  public TextView level;
  public TextView text;

  public WarningViewHolder(ImageView icon, TextView title, TextView level, TextView text) {
    this.icon = icon;
    this.title = title;
    this.level = level;
    this.text = text;
  }
}
