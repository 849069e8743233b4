/*
 * Orders units by ascending server id with relational checks, returning -1, 0 or 1.
 */
package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Unit;

public class UnitIdComparator implements Comparator<Unit> {

    @Override
    public int compare(Unit unit1, Unit unit2) {
        return unit1.getServerId() < unit2.getServerId() ? -1 : unit1.getServerId() > unit2.getServerId() ? 1 : 0;
    }
}
