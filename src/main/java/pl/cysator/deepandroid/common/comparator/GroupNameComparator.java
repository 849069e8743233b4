/*
 * Orders groups by name: numerically when both names parse as integers, otherwise as plain
 * strings.
 */
package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Group;

public class GroupNameComparator implements Comparator<Group> {

    @Override
    public int compare(Group object1, Group object2) {
        try {
            final int number1 = Integer.valueOf(object1.getName());
            final int number2 = Integer.valueOf(object2.getName());
            return number1 < number2 ? -1 : number1 > number2 ? 1 : 0;
        } catch (Exception e) {
            return object1.getName().compareTo(object2.getName());
        }
    }
}
