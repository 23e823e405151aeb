package app.reader;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

public final class PhotoPickerLoader extends Filter {
  public PhotoPickerLoader(MimeType onPickCallback) {
    super();
  }

  @Override
  public IncapableCause filter(Context context, Item item) {
    // The bounds are read only to fail early on an unreadable picture; any error is ignored.
    try {
      new PhotoBoundsTask(context, item).invoke();
    } catch (Throwable ignored) {
    }
    return null;
  }
}
