/*
 * Builds chat text for memory events and chunk summaries. Event lines turn world time into a day
 * number and add either a grey distance suffix or grey dimension coordinates.
 */
package dev.rohan.worldpersistence.util;

import dev.rohan.worldpersistence.data.ChunkMemory;
import dev.rohan.worldpersistence.data.WorldMemoryEvent;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class TextUtil {
    private TextUtil() {
    }

    public static class_2561 eventLine(WorldMemoryEvent event, class_2338 origin) {
        // The day number is whole 24000-tick days plus one. For example, worldTime 50000 gives 2 +
        // 1, so the line reads Day 3.
        long day = (event.worldTime() / 24000L) + 1;
        // The distance is the square root of the squared block distance, truncated to an int. A
        // squared distance of 50 gives about 7.07, shown as 7m. With a null origin there is no
        // suffix.
        int distance = origin == null ? 0 : (int) Math.sqrt(event.blockPos().method_10262(origin));
        class_5250 line = class_2561.method_43470("Day " + day + ": " + event.description());
        if (origin != null) {
            line.method_10852(class_2561.method_43470(" (" + distance + "m away)").method_27692(class_124.field_1080));
        }
        return line;
    }

    /**
     * Without an origin, the line shows the event's dimension and x y z instead of a distance.
     */
    public static class_2561 eventLine(WorldMemoryEvent event) {
        long day = (event.worldTime() / 24000L) + 1;
        return class_2561.method_43470("Day " + day + ": " + event.description())
                .method_10852(class_2561.method_43470(" [" + event.dimension() + " " + event.x() + " " + event.y() + " " + event.z() + "]")
                        .method_27692(class_124.field_1080));
    }

    public static class_2561 chunkSummary(ChunkMemory chunkMemory) {
        // A null chunk memory gets a grey placeholder instead of counts.
        if (chunkMemory == null) {
            return class_2561.method_43470("This chunk has no recorded memory yet.").method_27692(class_124.field_1080);
        }
        return class_2561.method_43470("This chunk has been visited "
                + chunkMemory.visitCount()
                + " times. Travel score: "
                + chunkMemory.travelScore()
                + ".");
    }
}
