/*
 * Orders groups by ascending server id using relational checks instead of subtraction, so large
 * values cannot overflow.
 */
package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Group;

public class GroupIdComparator implements Comparator<Group> {

    @Override
    public int compare(Group group1, Group group2) {
        return group1.getServerId() < group2.getServerId() ? -1 : group1.getServerId() > group2.getServerId() ? 1 : 0;
    }
}
