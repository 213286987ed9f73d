package app.model;

import android.content.Context;

import com.galdavik.txflexapp.R;

public class StatusItem
{
  public String title;
  public String code;
  public int priority;
  public String subtitle;
  public int extra;
  public String getTitle() { return title; }
  public String getCode() { return code; }
  public int getPriority() { return priority; }
  public String getLabel(Context context)
  {
    String label;
    // Calling equalsIgnoreCase on the literal tolerates a null code, which falls through to the
    // empty label. An unmatched code such as "X" also gives "".
    if ("S".equalsIgnoreCase(code))
      label = context.getString(R.string.car_status_start_label);
    else if ("R".equalsIgnoreCase(code))
      label = context.getString(R.string.car_status_read_label);
    else if ("A".equalsIgnoreCase(code))
      label = context.getString(R.string.car_status_ended_label);
    else if ("I".equalsIgnoreCase(code))
      label = context.getString(R.string.car_status_new_label);
    else
      label = "";
    return label;
  }
  public int getLabelResId(){
    int id;
    // Mirrors the branches of getLabel but returns -1 when no letter matches. A -1 result means no
    // label exists and should not be passed to a resource lookup.
    if ("S".equalsIgnoreCase(code))
      id = R.string.car_status_start_label;
    else if ("R".equalsIgnoreCase(code))
      id = R.string.car_status_read_label;
    else if ("A".equalsIgnoreCase(code))
      id = R.string.car_status_ended_label;
    else if ("I".equalsIgnoreCase(code))
      id = R.string.car_status_new_label;
    else
      id = -1;
    return id;
  }
  public int getExtra() { return extra; }
  public String getSubtitle() { return subtitle; }

  public void setTitle(String title)
  { this.title = title; }
  public void setCode(String code){ this.code = code; }
  public void setPriority(int priority){this.priority = priority;}
  public void setExtra(int extra){this.extra = extra;}
  public void setSubtitle(String subtitle){this.subtitle = subtitle;}
}
