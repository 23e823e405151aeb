/*
 * Hooks a BookDragCallback, built over the given adapter and book list, to the RecyclerView
 * through ItemTouchHelper. start and stop turn its drag switch on and off.
 */
package app.reader;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class RecyclerBinder {
   public BookDragCallback presenter; 

   public RecyclerBinder(RecyclerView view, LoadableAdapter adapter, ArrayList<BookRecord> list) { 
      this.presenter = new BookDragCallback(adapter, list); 
      (new ItemTouchHelper(this.presenter)).attachToRecyclerView(view); 
   } 
   public final void start() { 
      this.presenter.setDragEnabled(true); 
   } 
   public final void stop() { 
      this.presenter.setDragEnabled(false); 
   } 
}
