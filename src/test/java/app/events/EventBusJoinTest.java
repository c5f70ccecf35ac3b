package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.squareup.otto.Subscribe;
import com.velralio.smartdeviceconnector.viewmodel.listener.ItemClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The list and dialog listeners post on the bus that BusProvider hands out, and the view models
 * register on it under the name EventBus: what one posts must reach the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusJoinTest {

    public static class ViewModelSide {
        ResultEvent clicked;

        @Subscribe
        public void onItemClicked(ResultEvent event) {
            clicked = event;
        }
    }

    private final ViewModelSide viewModel = new ViewModelSide();

    @After
    public void unregister() {
        // The subscriber is unregistered after each test so it cannot hear a later test's events.
        EventBus.getInstance().unregister(viewModel);
    }

    @Test
    public void listClickReachesViewModelRegisteredThroughEventBus() {
        EventBus.getInstance().register(viewModel);

        // Null views are accepted. Position 4 must come back as the event's result.
        new ItemClickListener().onItemClick(null, null, 4, 4L);

        // A null here means the click went out on a bus the view model is not registered on.
        assertNotNull(viewModel.clicked);
        assertEquals(4, viewModel.clicked.getResult());
    }
}
