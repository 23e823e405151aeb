/*
 * Fills an EditDialog with the book-shot explanation shown after a save. Its confirm button uses
 * DismissDialogAction, which closes the dialog and turns off the first-time tip.
 * RefreshReaderAction is registered as the cancel callback to reapply the reader's settings.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ShowCacheTipAction implements Function1<EditDialog, Unit> {

    public final static ShowCacheTipAction instance = new ShowCacheTipAction();

    public void showCacheTip(EditDialog dialog) {
        dialog.setTitle("书本快照");
        dialog.setMessage("书本快照保存成功，你现在可以在桌面小部件中使用此书本快照啦~\n目前只支持保存一张书本快照，重复保存会被替换，以后会支持多本书的快照，且可以管理和在小部件中动态替换，以后这个功能可能会升级为“桌面书签”。");
        // The button handler needs the dialog itself so it can cancel it when clicked.
        dialog.setPositiveButton("我知道了", new DismissDialogAction(dialog));
        dialog.setCancelOnBackOnly();
        dialog.setCancelCallback(RefreshReaderAction.instance);
    }




    @Override
    public Unit invoke(EditDialog p1) {
        showCacheTip((EditDialog)p1);
        return Unit.INSTANCE;
    }
}
