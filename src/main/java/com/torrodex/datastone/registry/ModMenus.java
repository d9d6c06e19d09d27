/*
 * Registers the two menu types of the "datastone" namespace, one for the editor and one for the
 * guidebook.
 */
package com.torrodex.datastone.registry;

import com.torrodex.datastone.menu.EditorMenu;
import com.torrodex.datastone.menu.GuidebookMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> REGISTER = DeferredRegister.create(Registries.MENU, "datastone");

    /**
     * IMenuTypeExtension.create takes a factory that also receives a network buffer. This lets the
     * client-side menu be built from extra data the server writes when it opens the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<EditorMenu>> EDITOR = REGISTER.register("editor",
        () -> IMenuTypeExtension.create(EditorMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<GuidebookMenu>> GUIDEBOOK = REGISTER.register("guidebook",
        () -> IMenuTypeExtension.create(GuidebookMenu::new));

    private ModMenus() {}
}
