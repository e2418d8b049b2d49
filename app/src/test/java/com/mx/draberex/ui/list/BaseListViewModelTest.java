/*
 * Robolectric tests of BaseListViewModel's paging through a subclass that replays queued answers
 * and records each page number asked for. refreshData and getNextPage both go through getList. The
 * tests then read the emitted page data, the refresh layout states, the multi-view state and the
 * accumulated list.
 */
package com.mx.draberex.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mx.draberex.state.multi.MultiState;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paging rules of BaseListViewModel: page numbers, list states and what a failure leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class BaseListViewModelTest {

    /**
     * Builds a page holding the given items in order, with hasMore as given and no companion
     * object.
     */
    static MxPage<String> page(boolean hasMore, String... items) {
        return new MxPage<String>() {
            public List<String> getPageList() { return Arrays.asList(items); }
            public boolean hasMore() { return hasMore; }
            public Object getCompanionObject() { return null; }
        };
    }

    /**
     * Each getList call records its page number and takes the next queued answer; poll on an empty
     * queue gives null, so each test queues one answer per request.
     */
    static class Pages extends BaseListViewModel<String> {
        final Deque<Single<MxPage<String>>> answers = new ArrayDeque<>();
        final List<Integer> asked = new ArrayList<>();

        @Override
        public Single<MxPage<String>> getList(int currentPage, HashMap<String, String> params) {
            asked.add(currentPage);
            return answers.poll();
        }
    }

    @Test
    public void pagesAdvanceUntilTheLastAndAFailedPageIsAskedAgain() {
        Pages vm = new Pages();
        TestObserver<RefreshPageData<String>> data = vm.observeRefreshDataState().test();
        TestObserver<RefreshLayoutState> layout = vm.observeRefreshLayoutState().test();
        vm.answers.add(Single.just(page(true, "a", "b")));
        vm.answers.add(Single.error(new RuntimeException("offline")));
        vm.answers.add(Single.just(page(false, "c")));

        vm.refreshData(true);
        // The first next page fails, so the second asks for page 2 again, making asked 1, 2, 2.
        vm.getNextPage();
        vm.getNextPage();

        assertEquals(Arrays.asList(1, 2, 2), vm.asked);
        // Only successful pages are emitted, each with its page number, and the failure adds
        // nothing.
        data.assertValues(new RefreshPageData<>(Arrays.asList("a", "b"), 1), new RefreshPageData<>(Collections.singletonList("c"), 2));
        assertEquals(Arrays.asList("a", "b", "c"), vm.getCurrSimpleDataList());
        List<RefreshLayoutState> states = layout.values();
        // A refresh's outcome sits in the first slot and a next page's in the second; page 2 came
        // with hasMore false, so the last state is NOMORE.
        assertTrue(states.contains(new RefreshLayoutState(ListLoadState.SUCCESS, null)));
        assertTrue(states.contains(new RefreshLayoutState(null, ListLoadState.ERROR)));
        assertEquals(new RefreshLayoutState(null, ListLoadState.NOMORE), states.get(states.size() - 1));
        // The failed next page leaves the whole view in LOAD_SUCCESS.
        assertEquals(MultiState.LOAD_SUCCESS.INSTANCE, vm.observeMultiViewState().blockingFirst());
    }

    @Test
    public void refreshShowsEmptyOrErrorPagesAndStartsAgainFromPageOne() {
        Pages vm = new Pages();
        vm.answers.add(Single.just(page(true, "a")));
        vm.answers.add(Single.just(page(false)));
        vm.answers.add(Single.error(new RuntimeException("offline")));
        vm.refreshData(false);
        // This refresh gets an empty page that replaces a instead of adding to it, so the list
        // empties and the view is LOAD_EMPTY.
        vm.refreshData(false);
        assertTrue(vm.observeMultiViewState().blockingFirst() instanceof MultiState.LOAD_EMPTY);
        assertTrue(vm.getCurrSimpleDataList().isEmpty());

        // Every refresh asks for page 1 again, and a failed one ends in LOAD_ERROR.
        vm.refreshData(false);
        assertEquals(Arrays.asList(1, 1, 1), vm.asked);
        assertTrue(vm.observeMultiViewState().blockingFirst() instanceof MultiState.LOAD_ERROR);
    }
}
