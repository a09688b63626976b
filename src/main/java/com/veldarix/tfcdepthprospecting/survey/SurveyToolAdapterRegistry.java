/*
 * Gathers the survey tool adapters active on the server and picks the one that applies to an item
 * stack. The active list is rebuilt on every call from built-in and reload-listener adapters that
 * report themselves available, followed by the adapters of every pushed test scope without an
 * availability check. Test scopes live on one shared deque, and every access synchronizes on it.
 * pushTestAdapters returns an AutoCloseable handle, so a test can remove its scope with
 * try-with-resources.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.TFCDepthProspecting;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class SurveyToolAdapterRegistry {
    /**
     * Built once when the class loads, while each adapter's availability is still checked on every
     * call.
     */
    private static final List<SurveyToolAdapter> BUILTIN = BuiltinSurveyAdapters.all();
    private static final Deque<TestAdapterScope> TEST_ADAPTER_SCOPES = new ArrayDeque<>();

    private SurveyToolAdapterRegistry() {
    }

    public static List<SurveyToolAdapter> activeServerAdapters() {
        List<SurveyToolAdapter> adapters = new ArrayList<>();
        for (SurveyToolAdapter adapter : BUILTIN) {
            if (adapter.isAvailable()) {
                adapters.add(adapter);
            }
        }
        for (JsonSurveyToolAdapter adapter : SurveyAdapterReloadListener.INSTANCE.adapters()) {
            if (adapter.isAvailable()) {
                adapters.add(adapter);
            }
        }
        // ArrayDeque iterates from the head, so the most recently pushed scope's adapters come
        // first, after all real adapters.
        synchronized (TEST_ADAPTER_SCOPES) {
            for (TestAdapterScope scope : TEST_ADAPTER_SCOPES) {
                adapters.addAll(scope.adapters);
            }
        }
        return adapters;
    }

    public static ScopedTestAdapters pushTestAdapters(Collection<? extends SurveyToolAdapter> adapters) {
        // The collection is copied at push time, so later changes to the caller's collection do
        // not reach the scope.
        TestAdapterScope scope = new TestAdapterScope(List.copyOf(adapters));
        synchronized (TEST_ADAPTER_SCOPES) {
            TEST_ADAPTER_SCOPES.push(scope);
        }
        return new ScopedTestAdapters(scope);
    }

    public static void clearTestAdapters() {
        synchronized (TEST_ADAPTER_SCOPES) {
            TEST_ADAPTER_SCOPES.clear();
        }
    }

    public static MatchResult findBestServerMatch(ItemStack stack) {
        List<SurveyToolAdapter> matches = activeServerAdapters().stream()
                .filter(adapter -> stack.is(adapter.toolTag()))
                .sorted(Comparator.comparingInt(SurveyToolAdapter::priority).reversed())
                .toList();
        if (matches.isEmpty()) {
            return MatchResult.noMatch();
        }
        // Matches are sorted highest priority first, and only the top two are compared: priorities
        // 50, 80, 50 sort as 80, 50, 50 and return the 80 adapter, while 80, 80, 10 logs a warning
        // and returns a tie with no adapter.
        if (matches.size() > 1 && matches.get(0).priority() == matches.get(1).priority()) {
            TFCDepthProspecting.LOGGER.warn("Tool {} matched multiple survey adapters at the same priority: {} and {}",
                    stack, matches.get(0).id(), matches.get(1).id());
            return MatchResult.tied();
        }
        return MatchResult.matched(matches.get(0));
    }

    /**
     * adapter is null both when nothing matched and on a tie; the tie flag tells the two apart.
     */
    public record MatchResult(SurveyToolAdapter adapter, boolean tie) {
        public static MatchResult noMatch() {
            return new MatchResult(null, false);
        }

        public static MatchResult tied() {
            return new MatchResult(null, true);
        }

        public static MatchResult matched(SurveyToolAdapter adapter) {
            return new MatchResult(adapter, false);
        }

        public boolean hasMatch() {
            return this.adapter != null;
        }
    }

    public static final class ScopedTestAdapters implements AutoCloseable {
        private final TestAdapterScope scope;
        private boolean closed;

        private ScopedTestAdapters(TestAdapterScope scope) {
            this.scope = scope;
        }

        @Override
        public void close() {
            synchronized (TEST_ADAPTER_SCOPES) {
                if (closed) {
                    return;
                }
                // In-order closing pops the head. Closing out of order removes this scope wherever
                // it sits, compared by identity because TestAdapterScope has no equals. The closed
                // flag makes a repeat close do nothing.
                if (!TEST_ADAPTER_SCOPES.isEmpty() && TEST_ADAPTER_SCOPES.peek() == scope) {
                    TEST_ADAPTER_SCOPES.pop();
                } else {
                    TEST_ADAPTER_SCOPES.remove(scope);
                }
                closed = true;
            }
        }
    }

    private static final class TestAdapterScope {
        private final List<SurveyToolAdapter> adapters;

        private TestAdapterScope(List<SurveyToolAdapter> adapters) {
            this.adapters = adapters;
        }
    }
}
