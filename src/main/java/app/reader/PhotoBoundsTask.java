/*
 * Task that opens the content stream of a selected picker Item and decodes only its image bounds.
 * Any failure, checked or unchecked, is rethrown unchanged to whoever invokes it.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.internal.entity.Item;

import java.io.InputStream;

public final class PhotoBoundsTask extends LambdaBase<Unit> implements Function0<Unit> {
  public final Context context;

  public final Item item;

  public final void readImageBounds() {
    // try-with-resources closes the stream even when decoding throws.
    try (InputStream inputStream = context.getContentResolver().openInputStream(this.item.getContentUri())) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Bounds-only decoding fills in the options' size fields without allocating pixel memory.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(inputStream, null, options);
    } catch (Throwable th) {
      throw rethrow(th);
    }
  }

  @Override
  public Unit invoke() {
    readImageBounds();
    return Unit.INSTANCE;
  }

  public PhotoBoundsTask(Context context, Item item) {
    super(0);
    this.context = context;
    this.item = item;
  }

  // Rethrows a checked exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
