package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Group;

public class GroupIdComparator implements Comparator<Group> {

    @Override
    public int compare(Group book1, Group book2) {
        // Ascending server id, compared directly so no subtraction can overflow.
        return book1.getServerId() < book2.getServerId() ? -1 : book1.getServerId() > book2.getServerId() ? 1 : 0;
    }
}
