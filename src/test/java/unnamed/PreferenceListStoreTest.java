/*
 * Checks that PreferenceListStore lists of integers, strings and booleans read back in order
 * through a second instance built on the same context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceListStoreTest {

    @Test
    public void listsReadBackAsStored() {
        PreferenceListStore store = new PreferenceListStore(RuntimeEnvironment.getApplication());
        store.putIntList("ints", new ArrayList<>(Arrays.asList(3, -1, 42)));
        store.putStringList("names", Arrays.asList("Ann", "Bob"));
        store.putBooleanList("flags", Arrays.asList(true, false));

        PreferenceListStore other = new PreferenceListStore(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(3, -1, 42), other.getIntList("ints"));
        assertEquals(Arrays.asList("Ann", "Bob"), other.getStringList("names"));
        assertEquals(Arrays.asList(true, false), other.getBooleanList("flags"));
        // A key that was never written reads as an empty list, not null.
        assertEquals(0, other.getStringList("missing").size());
    }
}
