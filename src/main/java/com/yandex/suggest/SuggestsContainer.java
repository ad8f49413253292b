/*
 * Holds one answer's suggests in a single ordered list, with groups that mark index ranges in that
 * list instead of holding their own suggests. The Builder opens one GroupBuilder at a time, and
 * each group's first index is the list size when the group starts. end() fixes the last index and
 * drops the group if it got no suggests. build() copies the builder's lists, so later builder use
 * does not change a built container's lists. After building, addSuggest can still grow the
 * container, stretching the last group to cover the new item.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.FullSuggest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The suggests of one answer, in display order, split into consecutive groups (history, the
 * server's suggests, apps...), plus the "full" suggest for the typed text itself.
 */
public final class SuggestsContainer {

    @NonNull
    private final String sourceName;
    @NonNull
    private final List<BaseSuggest> suggests;
    @NonNull
    private final List<Group> groups;
    @Nullable
    private final FullSuggest fullSuggest;

    private SuggestsContainer(@NonNull final String sourceName,
                              @NonNull final List<BaseSuggest> suggests,
                              @NonNull final List<Group> groups,
                              @Nullable final FullSuggest fullSuggest) {
        this.sourceName = sourceName;
        // Stored as given. build() always passes a new ArrayList, so the list is mutable and
        // belongs to this container alone.
        this.suggests = suggests;
        this.groups = groups;
        this.fullSuggest = fullSuggest;
    }

    @NonNull
    public String getSourceName() {
        return sourceName;
    }

    @NonNull
    public List<BaseSuggest> getSuggests() {
        return suggests;
    }

    @NonNull
    public BaseSuggest getSuggest(final int index) {
        return suggests.get(index);
    }

    public int size() {
        return suggests.size();
    }

    public boolean isEmpty() {
        return suggests.isEmpty();
    }

    /** Replaces the suggest at a position; the groups keep their bounds. */
    public void setSuggest(final int index, @NonNull final BaseSuggest suggest) {
        // Changes the stored list in place, so the list from getSuggests() and any earlier
        // getSuggestsInGroup() view see the new item.
        suggests.set(index, suggest);
    }

    /** Adds a suggest at the end, into the last group (or a new one). */
    public void addSuggest(@NonNull final BaseSuggest suggest) {
        suggests.add(suggest);
        // With no groups yet, a group is made whose first index is the new item's index. For
        // example, the first add into an empty container gives a group covering 0..0.
        if (groups.isEmpty()) {
            final Group group = new Group();
            group.firstIndex = suggests.size() - 1;
            groups.add(group);
        }
        // Always stretches the last group over the new item. For example, groups [0..1] and [2..4]
        // plus one add give [2..5], because the new index is size 5 minus 1.
        groups.get(groups.size() - 1).lastIndex = suggests.size() - 1;
    }

    @Nullable
    public FullSuggest getFullSuggest() {
        return fullSuggest;
    }

    @NonNull
    public List<Group> getGroups() {
        // Read-only view of the list; the Group objects inside are still the live ones.
        return Collections.unmodifiableList(groups);
    }

    public int getGroupsCount() {
        return groups.size();
    }

    @NonNull
    public Group getGroup(final int index) {
        return groups.get(index);
    }

    public int getGroupSize(final int index) {
        final Group group = groups.get(index);
        // The bounds are inclusive, so a group covering 2..4 has size 3. A fresh Group (0, -1)
        // would give 0.
        return group.lastIndex - group.firstIndex + 1;
    }

    @NonNull
    public List<BaseSuggest> getSuggestsInGroup(final int index) {
        final Group group = groups.get(index);
        // subList's end index is exclusive, hence the +1. The result is a view of the container's
        // list, not a copy.
        return suggests.subList(group.firstIndex, group.lastIndex + 1);
    }

    @NonNull
    @Override
    public String toString() {
        return "SuggestsContainer{mSourceName='" + sourceName + "', mSuggests=" + suggests
                + ", mGroups=" + groups + ", mFullSuggest=" + fullSuggest + '}';
    }

    /**
     * A run of suggests shown together under one optional title. Its bounds are the indexes of
     * its first and last suggest in the container.
     */
    public static final class Group {
        @Nullable
        private String title;
        @Nullable
        private String subtitle;
        @Nullable
        private String url;
        @Nullable
        private String color;
        @Nullable
        private String icon;
        int firstIndex;
        /**
         * -1 means the group covers nothing yet; end() or addSuggest sets the real value.
         */
        int lastIndex = -1;

        @Nullable
        public String getTitle() {
            return title;
        }

        public boolean isTitleEmpty() {
            return title == null || title.isEmpty();
        }

        @Nullable
        public String getSubtitle() {
            return subtitle;
        }

        @Nullable
        public String getUrl() {
            return url;
        }

        @Nullable
        public String getColor() {
            return color;
        }

        @Nullable
        public String getIcon() {
            return icon;
        }

        public int getFirstIndex() {
            return firstIndex;
        }

        public int getLastIndex() {
            return lastIndex;
        }

        @NonNull
        @Override
        public String toString() {
            return "Group{mTitle='" + title + "', mFirst=" + firstIndex + ", mLast=" + lastIndex + '}';
        }

        /** Fills one group of a container builder; end() closes it. */
        public static final class GroupBuilder {
            @NonNull
            private final Builder builder;
            @NonNull
            private final Group group = new Group();

            GroupBuilder(@NonNull final Builder builder) {
                this.builder = builder;
                // The group starts at the builder's current size, so it only gets a contiguous
                // range that does not overlap others if the previous group was ended before
                // startGroup() was called.
                group.firstIndex = builder.suggests.size();
            }

            public GroupBuilder setTitle(@Nullable final String title) {
                group.title = title;
                return this;
            }

            public GroupBuilder setSubtitle(@Nullable final String subtitle) {
                group.subtitle = subtitle;
                return this;
            }

            public GroupBuilder setUrl(@Nullable final String url) {
                group.url = url;
                return this;
            }

            public GroupBuilder setColor(@Nullable final String color) {
                group.color = color;
                return this;
            }

            public GroupBuilder setIcon(@Nullable final String icon) {
                group.icon = icon;
                return this;
            }

            public GroupBuilder addSuggest(@NonNull final BaseSuggest suggest) {
                // Appends to the builder's shared list. The group's range is worked out from list
                // sizes in end(), not stored per suggest.
                builder.suggests.add(suggest);
                return this;
            }

            /** Closes the group; a group without suggests is dropped. */
            @NonNull
            public Builder end() {
                // With no suggests added since the group started, lastIndex becomes firstIndex - 1
                // (for example start 3, last 2), which fails the check below.
                group.lastIndex = builder.suggests.size() - 1;
                if (group.lastIndex >= group.firstIndex) {
                    builder.groups.add(group);
                }
                return builder;
            }
        }
    }

    public static final class Builder {
        @NonNull
        private final String sourceName;
        @NonNull
        final List<BaseSuggest> suggests = new ArrayList<>();
        @NonNull
        final List<Group> groups = new ArrayList<>();
        @Nullable
        private FullSuggest fullSuggest;

        public Builder(@NonNull final String sourceName) {
            this.sourceName = sourceName;
        }

        /** Starts from a copy of a container: its suggests, groups and full suggest. */
        public Builder(@NonNull final SuggestsContainer container) {
            this.sourceName = container.sourceName;
            // Suggests are copied into the builder's own list, so adding groups here does not grow
            // the source container.
            this.suggests.addAll(container.suggests);
            for (final Group group : container.groups) {
                // Each group is copied field by field, so later bound changes on the new container
                // do not move the source's groups.
                final Group copy = new Group();
                copy.title = group.title;
                copy.subtitle = group.subtitle;
                copy.url = group.url;
                copy.color = group.color;
                copy.icon = group.icon;
                copy.firstIndex = group.firstIndex;
                copy.lastIndex = group.lastIndex;
                this.groups.add(copy);
            }
            this.fullSuggest = container.fullSuggest;
        }

        public Builder setFullSuggest(@Nullable final FullSuggest fullSuggest) {
            this.fullSuggest = fullSuggest;
            return this;
        }


        @NonNull
        public Group.GroupBuilder startGroup() {
            return new Group.GroupBuilder(this);
        }

        @NonNull
        public SuggestsContainer build() {
            // Fresh lists on every build(), so a later startGroup() on this builder does not
            // change an already built container's lists.
            return new SuggestsContainer(sourceName, new ArrayList<>(suggests),
                    new ArrayList<>(groups), fullSuggest);
        }
    }
}
