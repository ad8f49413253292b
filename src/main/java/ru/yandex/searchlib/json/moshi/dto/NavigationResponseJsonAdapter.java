/*
 * Builds n from NavigationResponseJson and turns empty lists into null; the reverse direction is
 * not supported, and toJson always throws UnsupportedOperationException.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.h;
import com.b.a.u;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.searchlib.h.n;
import ru.yandex.searchlib.json.g;

public class NavigationResponseJsonAdapter {


    @h
    n fromJson(NavigationResponseJson navigationResponseJson) throws g {
        // Query is the only required field; Url may be null and is passed through unchanged.
        if (navigationResponseJson == null || navigationResponseJson.Query == null) {
            throw new g("Navigation response is null");
        }

        List<n.b> soft;
        // A missing or empty soft list becomes null, so this method never hands n an empty soft
        // list.
        if (navigationResponseJson.Soft == null || navigationResponseJson.Soft.isEmpty()) {
            soft = null;
        } else {
            soft = new ArrayList<n.b>(navigationResponseJson.Soft.size());
            for (NavigationResponseJson.SoftJson softJson : navigationResponseJson.Soft) {
                // Soft entries are copied as they are, with no check for a null Id or Name.
                soft.add(new n.b(softJson.Id, softJson.Name));
            }
        }

        List<n.a_2> generalGroups;
        if (navigationResponseJson.GeneralSoftGroup == null
                || navigationResponseJson.GeneralSoftGroup.isEmpty()) {
            generalGroups = null;
        } else {
            generalGroups = new ArrayList<n.a_2>(navigationResponseJson.GeneralSoftGroup.size());
            for (NavigationResponseJson.GeneralSoftGroupJson generalSoftGroupJson : navigationResponseJson.GeneralSoftGroup) {
                // Groups without titles are dropped, and if that leaves none the list becomes null
                // as well; for example, two groups whose titles are null and empty give
                // generalGroups null.
                if (generalSoftGroupJson.Titles != null && !generalSoftGroupJson.Titles.isEmpty()) {
                    generalGroups.add(new n.a_2(generalSoftGroupJson.Group,
                            generalSoftGroupJson.Titles));
                }
            }

            if (generalGroups.isEmpty()) {
                generalGroups = null;
            }
        }

        return new n(navigationResponseJson.Query, navigationResponseJson.Url, soft, generalGroups);
    }

    @u
    NavigationResponseJson toJson(n navigationResponse) {
        throw new UnsupportedOperationException();
    }
}
