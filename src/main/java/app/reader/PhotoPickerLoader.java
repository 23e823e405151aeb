package app.reader;

import android.content.Context;

import com.zhihu.matisse.internal.entity.Item;

public final class PhotoPickerLoader extends PickerFilter {
  public PhotoPickerLoader(MediaType onPickCallback) {
    super();
  }

  @Override
  public PickerFilterResult loadImageBounds(Context context, Item item) {
    ResultUtils.runCatching(new PhotoBoundsTask(context, item));
    return null;
  }
}
