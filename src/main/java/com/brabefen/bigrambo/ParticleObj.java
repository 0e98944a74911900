/*
 * Holds the state of one pooled particle: position, per-tick velocity, animation frame range, an
 * optional sprite or text, a pixel colour, and the start time and lifespan that ParticleSystemMgr
 * uses to expire it. The no-argument constructor marks the slot inactive so the manager can claim
 * it later.
 */
package com.brabefen.bigrambo;

class ParticleObj
{
    public byte type;
    public byte frame, firstFrame, numFrames;
    public int x, y ;
    public int velX, velY;
    public long color;
    public DashImage img;
    public long startTime, lifeSpan;
    public int startY;
    public int startX;
    public String text;
    
    public ParticleObj()
    {
        type = ParticleSystemMgr.PSM_TYPE_INACTIVE;
    }
    
    public ParticleObj(byte type_, int x_, int y_, int velX_, int velY_,
                       long startTime_, long lifeSpan_, int imageId, byte ff, byte nf)
    {
        type     = type_;
        x        = x_;
        y        = y_;
        velX     = velX_;
        velY     = velY_;
        startTime = startTime_;
        startY   = y_;
        lifeSpan = lifeSpan_;
        img      = DashResourceProvider.getImage(imageId);
        firstFrame = ff;
        frame = ff;
        numFrames = nf;
        text = null;
    }
}
