/*
 * Simulates particles moving along one axis between 0 and limit. Each update may spawn one
 * particle, then moves every active particle by velocity: down for index 0 and up for index 1.
 * Particles that pass the far end move from the active list to a pool, and pooled particles are
 * reused before new ones are made. A particle that re-enters is placed at its starting edge with a
 * random offset below wrap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class ParticleEmitter {
    /**
     * update walks this list while holding its lock.
     */
    public final ArrayList active;
    private final ArrayList pool;
    private Random random = new Random();
    private float velocity;
    public float position;
    private int wrap;
    private int limit;
    private int spawnRate;

    /**
     * rate and wrap must both be at least 1, because each is passed as a bound to Random.nextInt,
     * which rejects zero or negative bounds.
     */
    public ParticleEmitter(float position, float velocity, int rate, int limit, int wrap) {
        this.position = position;
        this.velocity = velocity;
        this.spawnRate = rate;
        this.limit = limit;
        this.wrap = wrap;
        this.active = new ArrayList();
        this.pool = new ArrayList();
    }

    public final void update(int type) {
        // Spawns with a chance of 1 in spawnRate per call; with a rate of 4, about a quarter of
        // updates add a particle.
        if (this.random.nextInt(this.spawnRate) == 0) {
            int count = this.pool.size();
            if (count > 0) {
                // Reuse a recycled particle before creating a new one
                this.active.add(this.pool.remove(count - 1));
            } else {
                int index = type;
                if (index == 2) {
                    // Type 2 gives each new particle index 0 or 1 at random; any other type is
                    // used as the index directly.
                    index = this.random.nextInt(2);
                }
                this.active.add(new Dimensions(-1.0f, 0.0f, index));
            }
        }
        int max = this.limit;
        int wrap = this.wrap;
        synchronized (this.active) {
            Iterator i = this.active.iterator();
            while (i.hasNext()) {
                Dimensions point = (Dimensions) i.next();
                try {
                    // Particles leaving the range go back to the pool
                    switch (point.index) {
                        case 0:
                            if (point.weight < 0.0f) {
                                // Parked just past limit so that, once reused, the next pass
                                // clamps it to limit and picks a new offset. With limit 100 and
                                // velocity 2 it goes 101, then 100, then 98, 96 and so on.
                                point.weight = (float) (this.limit + 1);
                                this.pool.add(point);
                                i.remove();
                                // continue skips the movement step, so a recycled particle does
                                // not move on this pass.
                                continue;
                            }
                            if (point.weight > ((float) this.limit)) {
                                point.weight = (float) this.limit;
                                // nextInt(wrap) lies between 0 and wrap-1.
                                point.offset = this.random.nextInt(wrap);
                            }
                            break;
                        case 1:
                            if (point.weight > ((float) max)) {
                                // Parked at -1 so a reused particle is reset to 0 with a fresh
                                // offset on its next pass.
                                point.weight = -1.0f;
                                this.pool.add(point);
                                i.remove();
                                continue;
                            } else if (point.weight < 0.0f) {
                                point.weight = 0.0f;
                                point.offset = this.random.nextInt(wrap);
                            }
                            break;
                    }
                } catch (ArithmeticException e) {
                    e.printStackTrace();
                }
                float v = this.velocity;
                switch (point.index) {
                    case 0:
                        point.weight -= v;
                        break;
                    case 1:
                        point.weight += v;
                        break;
                }
            }
        }
    }
}
