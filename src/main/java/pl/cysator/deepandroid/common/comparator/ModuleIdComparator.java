/*
 * Orders modules by ascending server id using less-than and greater-than checks, which cannot
 * overflow the way subtraction can.
 */
package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Module;

public class ModuleIdComparator implements Comparator<Module> {

    @Override
    public int compare(Module module1, Module module2) {
        return module1.getServerId() < module2.getServerId() ? -1 : module1.getServerId() > module2.getServerId() ? 1 : 0;
    }
}
