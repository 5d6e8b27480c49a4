/**
 * Advances a PathWalker along lineData on each update while lineState is 0–3, recomputing
 * direction first, and returns position; any exception is printed, not rethrown.
 */
public class ValueLoader extends PathWalker {
    public int[] update() {
        try {
            if (lineState >= 0 && lineState < 4) {
                lineState = getDirection(lineData, segmentIndex, this.segmentOffset);
                moveAlongPath(lineData);
            }
        } catch (Exception e) {
            System.out.println("onLine:" + segmentIndex + e.toString());
        }
        return position;
    }
}
