package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Unit;

public class UnitIdComparator implements Comparator<Unit> {

    @Override
    public int compare(Unit book1, Unit book2) {
        // Ascending server id, compared directly so no subtraction can overflow.
        return book1.getServerId() < book2.getServerId() ? -1 : book1.getServerId() > book2.getServerId() ? 1 : 0;
    }
}
