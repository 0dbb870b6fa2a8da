/*
 * Decides whether a block may become a path and performs the swap. The transform re-runs the same
 * check before it writes anything.
 */
package dev.rohan.worldpersistence.util;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class BlockTransformUtil {
    private BlockTransformUtil() {
    }

    /**
     * A position is rejected if it has a block entity or if the block above is not air. Otherwise
     * it is accepted only when the block is one of two specific block types.
     */
    public static boolean canBecomePath(class_3218 world, class_2338 pos) {
        if (world.method_8321(pos) != null) {
            return false;
        }

        class_2680 state = world.method_8320(pos);
        class_2680 above = world.method_8320(pos.method_10084());
        if (!above.method_26215()) {
            return false;
        }

        return state.method_27852(class_2246.field_10219) || state.method_27852(class_2246.field_10566);
    }

    public static boolean tryTransformToPath(class_3218 world, class_2338 pos) {
        // The check is repeated so a direct call cannot convert a block that no longer qualifies.
        if (!canBecomePath(world, pos)) {
            return false;
        }

        // Flag 2: send the change to clients
        world.method_8652(pos, class_2246.field_10194.method_9564(), 2);
        return true;
    }
}
