package app.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    static class Rows extends SectionAdapter {
        Rows() { super(RuntimeEnvironment.getApplication()); }
        @Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }
        @Override public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {}
    }

    @Test
    public void removingTheLastRowOfASectionTakesItsHeaderAndUndoBringsBothBack() {
        Rows adapter = new Rows();
        adapter.setSections(Arrays.asList(
                new Section("Today", 0, Arrays.asList(10)),
                new Section("Tomorrow", 1, Arrays.asList(20, 30))));
        assertEquals(Arrays.asList("Today", 10, "Tomorrow", 20, 30), adapter.getItems());

        adapter.removeItem(4);
        assertEquals(Arrays.asList("Today", 10, "Tomorrow", 20), adapter.getItems());
        adapter.removeItem(1);
        assertEquals(Arrays.asList("Tomorrow", 20), adapter.getItems());

        assertEquals(10, adapter.restoreItem());
        assertEquals(Arrays.asList("Today", 10, "Tomorrow", 20), adapter.getItems());
    }
}
