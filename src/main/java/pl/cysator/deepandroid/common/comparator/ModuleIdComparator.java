package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Module;

public class ModuleIdComparator implements Comparator<Module> {

    @Override
    public int compare(Module book1, Module book2) {
        // Ascending server id, compared directly so large ids cannot overflow through subtraction.
        return book1.getServerId() < book2.getServerId() ? -1 : book1.getServerId() > book2.getServerId() ? 1 : 0;
    }
}
