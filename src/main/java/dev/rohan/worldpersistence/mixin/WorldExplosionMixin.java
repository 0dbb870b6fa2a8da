/*
 * Hooks the start of the world's method_55117 explosion method and passes the explosion's position
 * and power to ExplosionMemoryHandler. It does this only when the world is a class_3218. The
 * double coordinates are collapsed into a block position before they are handed over.
 */
package dev.rohan.worldpersistence.mixin;

import dev.rohan.worldpersistence.event.ExplosionMemoryHandler;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5362;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1937.class)
public abstract class WorldExplosionMixin {
    /**
     * The HEAD injection runs before the explosion logic. It is not cancellable, so the explosion
     * itself proceeds unchanged.
     */
    @Inject(
            method = "method_55117",
            at = @At("HEAD")
    )
    private void worldpersistence$rememberExplosion(
            class_1297 source,
            class_1282 damageSource,
            class_5362 damageCalculator,
            double x,
            double y,
            double z,
            float power,
            boolean spawnFire,
            class_1937.class_7867 interaction,
            CallbackInfo ci
    ) {
        // Only server-side worlds keep memories
        if ((Object) this instanceof class_3218 serverWorld) {
            // Only the position and power are forwarded; the source entity, damage and fire
            // arguments are ignored.
            ExplosionMemoryHandler.recordExplosion(serverWorld, class_2338.method_49637(x, y, z), power);
        }
    }
}
