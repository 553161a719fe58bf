package com.longtailvideo.jwplayer;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Views that ads should leave uncovered. The list starts empty, and Views are kept in
 * the order they were added.
 */
public class JWFriendlyAdObstructions {

    private List<View> friendlyObstructions;

    protected JWFriendlyAdObstructions() {
        friendlyObstructions = new ArrayList<>();
    }

    /**
     * Add a View to the internal list, which will be later retrieved using the {@link
     * #getList()} method.
     *
     * @param friendlyObstruction The View object to add to the list that will instruct the player
     *     to avoid covering this Object.
     */
    public void add(View friendlyObstruction) {
        // Duplicates are kept, so a View added twice appears twice.
        friendlyObstructions.add(friendlyObstruction);
    }

    /**
     * Removes a View from the internal list.
     *
     * @param friendlyObstruction The View object to be removed from internal list.
     */
    public void remove(View friendlyObstruction) {
        // Removes only the first matching entry. A View that is not in the list is ignored.
        friendlyObstructions.remove(friendlyObstruction);
    }

    /** Clear the internal list */
    public void removeAll() {
        friendlyObstructions.clear();
    }

    /**
     * Returns a Java List of Views, which contains the objects that should NOT be covered by the ad.
     *
     * @return List of Views that should not be covered by the ads.
     */
    public List<View> getList() {
        // Returns the live list, not a copy, so changes made through it are seen here and the
        // other way round.
        return friendlyObstructions;
    }
}
