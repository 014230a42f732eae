#!/usr/bin/env python3
"""Writes the placeholder resources the game loads from the jar into src/main/resources.

Run: python3 tools/resources/make_resources.py   (standard library only; the output is kept
in the repository, so the build needs no extra step). Formats, as the loaders read them:
- /data/mid/<f>_{module,colli,att}.mid and /data/enemy/<stage>.mid: ResourceUtil.readShort2d,
  big-endian: short n, then n x (short len, len x short).
- /data/mid/<f>_{frame,action}.mid: ResourceUtil.readShort3d: short n (> 0), then n x
  (short m, m x (short len, len x short)).
- /data/map/m_<stage>.mid: GameLogic.loadMap, little-endian (see write_map).
- every image (.png, and the .mid images under /data/image and /data/photo) is a PNG;
  /data/sound/3.mid is a standard MIDI file.
Role rows: module {image, x, y, w, h}; frame part {module, a, b, tx, c, d, ty} with the 2x3
matrix [[a,b,tx],[c,d,ty]] (identity here), tx/ty the top-left from the anchor, y down;
action entries {duration, frame} with a last entry {loop count (0 = forever), frame};
colli/att rows per frame {x1, y1, x2, y2}, y measured downward from the anchor (so -40 is
40 px above the feet).
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'src', 'main', 'resources')


def put(path, data):
    full = os.path.join(OUT, path.lstrip('/'))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)


def png(w, h, rgb, border=None):
    """A flat colour RGB PNG, optionally with a one-pixel border of another colour."""
    def px(c):
        return bytes(((c >> 16) & 255, (c >> 8) & 255, c & 255))
    fill, edge = px(rgb), px(rgb if border is None else border)
    rows = []
    for y in range(h):
        if y == 0 or y == h - 1:
            rows.append(b'\0' + edge * w)
        else:
            rows.append(b'\0' + edge + fill * (w - 2) + edge if w > 1 else b'\0' + edge)

    def chunk(tag, body):
        return struct.pack('>I', len(body)) + tag + body + struct.pack('>I', zlib.crc32(tag + body) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))


def s2(rows):
    out = struct.pack('>h', len(rows))
    for r in rows:
        out += struct.pack('>h%dh' % len(r), len(r), *r)
    return out


def s3(blocks):
    assert blocks, 'readShort3d returns null for a count of 0'
    out = struct.pack('>h', len(blocks))
    for b in blocks:
        out += struct.pack('>h', len(b)) + s2(b)[2:]
    return out


# ---------------------------------------------------------------------------------------------
# Role tables. images: [(w, h, colour)], modules: [(image, x, y, w, h)],
# frames: [[(module, tx, ty), ...]], actions: [[(duration, frame), ...]] (loop entry added),
# boxes: colli/att rows per frame. Colours: distinct per role so a screenshot shows what is where.
BLACK = 0x000000


def role(images, modules, frames, actions, colli=None, att=None, border=BLACK, loop=0):
    return dict(images=images, modules=modules, frames=frames, actions=actions,
                colli=colli, att=att, border=border, loop=loop)


def body(w, h, colours, n_actions, steps, box, att, loop=0):
    """A character: one w x h image per colour, frame i draws image i standing on the anchor."""
    imgs = [(w, h, c) for c in colours]
    mods = [(i, 0, 0, w, h) for i in range(len(colours))]
    frames = [[(i, -(w // 2), -h)] for i in range(len(colours))]
    acts = [steps(a) for a in range(n_actions)]
    return role(imgs, mods, frames, acts, [box] * len(frames), [att] * len(frames), loop=loop)


# Hero (role 0): 32 actions (GameConstants2.ACTION_DATA_A uses up to 24; attacks use baseLevel
# 6/10/13/16 and +1). Every action has one duration-0 step, the step on which spawnAttacks
# throws knives while the fire key is held (GameLogic.6 spawnAttacks); attack actions show
# frame 1 (lighter). att[0..1] is the knife launch point, 24 px above the feet.
HERO_ATTACKS = (6, 7, 10, 11, 13, 14, 16, 17)
ROLES = {
    0: body(24, 40, [0x2050FF, 0x90B0FF], 32,
            lambda a: [(4, int(a in HERO_ATTACKS)), (0, int(a in HERO_ATTACKS)), (4, int(a in HERO_ATTACKS))],
            (-10, -40, 10, 0), (0, -24, 0, -24)),
    # Enemies: 24 actions (ACTION_SCRIPTS use up to 16; shots use actions 2..13), 4 steps each.
    1: body(28, 36, [0x20B020], 24, lambda a: [(4, 0)] * 4, (-12, -36, 12, 0), (0, 0, 0, 0)),
    2: body(28, 36, [0xFF8000], 24, lambda a: [(4, 0)] * 4, (-12, -36, 12, 0), (0, 0, 0, 0)),
    4: body(28, 28, [0x9020C0], 24, lambda a: [(4, 0)] * 4, (-12, -28, 12, 0), (0, 0, 0, 0)),
    5: body(28, 40, [0xA03020], 24, lambda a: [(4, 0)] * 4, (-12, -40, 12, 0), (0, 0, 0, 0)),
    # Bosses: the weapon box (att) equals the body box, so touching a boss hurts (updateUnit).
    # Role 13 reads file 11 and image 11 (FRAME_MAP_A/B), so 11 serves both bosses.
    10: body(56, 72, [0xE00000], 24, lambda a: [(4, 0)] * 4, (-24, -72, 24, 0), (-24, -72, 24, 0)),
    11: body(56, 72, [0xC000A0], 24, lambda a: [(4, 0)] * 4, (-24, -72, 24, 0), (-24, -72, 24, 0)),
    14: body(64, 80, [0xFFD000], 24, lambda a: [(4, 0)] * 4, (-28, -80, 28, 0), (-28, -80, 28, 0)),
    # Knife (role 34): actions 52..103 are the thrown knives (GameLogic attackTable); record
    # boxes come from att (GameLogic.5 checkTileCollisions).
    34: body(12, 6, [0xFFF040], 104, lambda a: [(2, 0), (2, 0)], (-6, -3, 6, 3), (-6, -6, 6, 6)),
    # Effects (role 35): actions 1, 3 sparks, 4 lead sign, 5..14 digits (costs), 1..2 exits.
    35: role([(8, 8, 0xFFFFFF), (6, 8, 0xFFFF00)], [(0, 0, 0, 8, 8), (1, 0, 0, 6, 8)],
             [[(0, -4, -8)], [(1, -3, -8)]],
             [[(3, 1 if 4 <= a <= 14 else 0)] * 2 for a in range(16)],
             [(0, 0, 0, 0)] * 2, [(0, 0, 0, 0)] * 2),
    # HUD (role 37, screen coordinates): frame 1 top panel, frame 0 portrait drawn over it
    # (drawPlayerHud; the hp bar is at 50,11), frame 2 boss bar strip (drawHealthBars, 29,289).
    # Role 37 is also the coin an enemy drops (GameLogic updateActor, action 0 = frame 0): the
    # colli box of frame 0 lets updateSpriteCollisions see it touch the hero.
    37: role([(240, 30, 0x303048), (36, 26, 0x2050FF), (190, 12, 0x303048)],
             [(0, 0, 0, 240, 30), (1, 0, 0, 36, 26), (2, 0, 0, 190, 12)],
             [[(1, 6, 2)], [(0, 0, 0)], [(2, 25, 285)]],
             [[(6, a % 3)] for a in range(4)], [(-12, -40, 42, 28), (0, 0, 0, 0), (0, 0, 0, 0)],
             [(0, 0, 0, 0)] * 3, border=None),
    # Menus (role 38, drawn by GameCanvas with frame ids directly): 0 background, 1 cursor
    # (centred on x), 2 soft-key bar (mirrored at x 240), 3/4 headers, 5 spare, 6 arrow, 7 icon.
    38: role([(240, 320, 0x283850), (200, 24, 0x806020), (60, 19, 0x505050), (240, 36, 0x404878),
              (10, 10, 0xE0C040), (40, 40, 0xC04040)],
             [(i, 0, 0, w, h) for i, (w, h) in enumerate([(240, 320), (200, 24), (60, 19), (240, 36),
                                                         (10, 10), (40, 40)])],
             [[(0, 0, 0)], [(1, -100, 0)], [(2, 0, 0)], [(3, 0, 0)], [(3, 0, 0)], [(4, 0, 0)],
              [(4, 0, 0)], [(5, -20, 0)]],
             [[(6, a)] for a in range(8)], border=None),
}
# Tile sets (roles 21, 24, 25 = 20 + findZoneGroup): module 0 ground, 1 platform, both 32x32.
# loadRoleImages never loads the highest image index of roles 20..25, so module 2 names a
# spare image 2 that is never read (and not written).
for rid, ground, plat in ((21, 0x6B8E23, 0x8B5A2B), (24, 0x808080, 0xB09070), (25, 0x8B2500, 0xE07020)):
    ROLES[rid] = role([(32, 32, ground), (32, 32, plat)],
                      [(0, 0, 0, 32, 32), (1, 0, 0, 32, 32), (2, 0, 0, 1, 1)],
                      [[(0, 0, -32)]], [[(1, 0)]], [(0, 0, 0, 0)], [(0, 0, 0, 0)], border=0x202020)
STARTUP_ONLY = (38,)   # GameConstants2.SINGLE_VALUES: only module/frame/action are read


def write_role(rid, r):
    for k, (w, h, c) in enumerate(r['images']):
        put('/data/image/role_%d_%d.mid' % (rid, k), png(w, h, c, r['border']))
    for (k, x, y, w, h) in r['modules']:
        assert k >= len(r['images']) or (x + w <= r['images'][k][0] and y + h <= r['images'][k][1])
    put('/data/mid/%d_module.mid' % rid, s2(r['modules']))
    put('/data/mid/%d_frame.mid' % rid, s3([[(m, 1, 0, tx, 0, 1, ty) for (m, tx, ty) in f] for f in r['frames']]))
    acts = [list(a) + [(r['loop'], a[-1][1])] for a in r['actions']]
    assert all(f < len(r['frames']) for a in acts for (_, f) in a)
    put('/data/mid/%d_action.mid' % rid, s3(acts))
    if rid not in STARTUP_ONLY:
        put('/data/mid/%d_colli.mid' % rid, s2(r['colli']))
        put('/data/mid/%d_att.mid' % rid, s2(r['att']))


# ---------------------------------------------------------------------------------------------
# Stages 0..19. The hero starts at tile (2, 2) (GameLogic pairs); rows 0-1 are solid ground.
# Exit rule (GameLogic dropTable, checkTrigger): type 0 = reach x >= width*32 - 32; type 1 =
# defeat the boss; type 5 = right edge at posY >= param*32, so stages 8/9/10 are climbs over
# one-way platforms every second row. Enemy kinds per stage follow SEQUENCES[findZoneIndex].
SOLID, ONEWAY = 0, 8          # collision values: tile index 0 (solid) and 1 (one-way, tileLayers)


def flat(w, plats, enemies):
    return dict(w=w, h=10, plats=plats, enemies=enemies)


def climb(h, enemies):
    return dict(w=8, h=h, plats=[(0, 7, r) for r in range(3, h - 2, 2)], enemies=enemies)


STAGES = {
    0: flat(16, [(5, 8, 3)], [(2, 8, 2), (4, 13, 2)]),
    1: flat(16, [(4, 6, 3), (9, 12, 4)], [(4, 7, 2), (2, 12, 2), (2, 14, 2)]),
    2: flat(16, [(6, 10, 3)], [(2, 6, 2), (4, 10, 2), (2, 14, 2)]),
    3: flat(8, [], [(10, 5, 2), (2, 7, 2)]),
    4: flat(16, [(5, 8, 3)], [(1, 8, 2), (4, 11, 2), (5, 14, 2)]),
    5: flat(16, [(4, 6, 3), (9, 12, 4)], [(5, 8, 2), (1, 12, 2), (4, 14, 2)]),
    6: flat(16, [(6, 10, 3)], [(4, 8, 2), (5, 12, 2), (1, 14, 2)]),
    7: flat(8, [], [(11, 5, 2), (4, 7, 2)]),
    8: climb(34, [(1, 5, 4), (4, 3, 10), (1, 6, 16), (4, 2, 22), (1, 5, 28)]),
    9: climb(24, [(4, 5, 4), (1, 3, 10), (4, 6, 16)]),
    10: climb(14, [(1, 5, 4), (4, 3, 8)]),
    11: flat(8, [], [(10, 5, 2), (2, 7, 2)]),
    12: flat(16, [(3, 5, 3), (8, 11, 3)], [(4, 7, 2), (2, 10, 2), (4, 14, 2)]),
    13: flat(16, [(6, 9, 4)], [(2, 7, 2), (2, 11, 2), (4, 14, 2)]),
    14: flat(16, [(4, 7, 3), (10, 13, 3)], [(4, 6, 2), (2, 9, 2), (4, 12, 2), (2, 14, 2)]),
    15: flat(8, [], [(13, 5, 2), (4, 7, 2)]),
    16: flat(16, [(3, 5, 3), (8, 11, 3)], [(5, 7, 2), (1, 10, 2), (4, 14, 2)]),
    17: flat(16, [(6, 9, 4)], [(1, 7, 2), (5, 11, 2), (4, 14, 2)]),
    18: flat(16, [(4, 7, 3), (10, 13, 3)], [(4, 6, 2), (1, 9, 2), (5, 12, 2), (1, 14, 2)]),
    19: flat(8, [], [(14, 5, 2)]),
}


def write_map(stage, s):
    """loadMap: 6 skipped bytes, field width W (here 2), then W-wide little-endian fields:
    block count, width and height in tiles, and a marker < -1; each block is a kind byte, a
    4-byte record count, records (x, y: W each; value: 4 bytes) and a marker (-2 another block
    follows, -1 end). Kind 3 = collision grid, kind 2 = the drawn layer (module << 3)."""
    cells = {}
    for x in range(s['w']):
        cells[(x, 0)] = cells[(x, 1)] = SOLID
    for x0, x1, row in s['plats']:
        for x in range(x0, x1 + 1):
            cells[(x, row)] = ONEWAY
    recs = sorted(cells.items())
    blocks = [(3, recs), (2, recs)]    # collision value == draw value (module 0 / module 1)
    out = b'\0' * 6 + b'\x02' + struct.pack('<hhhh', len(blocks), s['w'], s['h'], -2)
    for i, (kind, rs) in enumerate(blocks):
        out += struct.pack('<Bi', kind, len(rs))
        for (x, y), v in rs:
            out += struct.pack('<hhi', x, y, v)
        out += struct.pack('<h', -1 if i == len(blocks) - 1 else -2)
    put('/data/map/m_%d.mid' % stage, out)


def write_enemies(stage, s):
    # {kind, facing (1 = mirrored, faces left), x, y, rect x, y, w, h (tiles), mode, phase,
    #  animFrame (row of LEVEL_TIMES_A/B)} - GameLogic.8 state 13 tick 6.
    put('/data/enemy/%d.mid' % stage,
        s2([(k, 1, x, y, 0, 0, s['w'], s['h'], 0, 0, 0) for (k, x, y) in s['enemies']]))


def midi():
    notes = [60, 64, 67, 72, 67, 64]
    ev = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x00\xc0\x00'      # tempo 500000 us, piano
    for n in notes:
        ev += bytes((0, 0x90, n, 80, 96, 0x80, n, 0))           # one quarter note each
    ev += b'\x00\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(ev)) + ev


def main():
    for rid, r in ROLES.items():
        write_role(rid, r)
    for stage, s in STAGES.items():
        write_map(stage, s)
        write_enemies(stage, s)
    # Splash, loading logo, title picture (full screen, white text at y 308), text panel
    # (240x51 at y 269 / 160, black text).
    put('/s60/02.png', png(160, 60, 0xFFE0A0))
    put('/s60/01.png', png(160, 60, 0x808080))
    put('/data/photo/13.mid', png(240, 320, 0x4A2A1A))
    put('/data/photo/0.mid', png(240, 51, 0xE8D8B0))
    # Promo screen (drawPromoScreen) and title-menu blink signs (drawMainMenu).
    for i, c in enumerate((0x305080, 0x308050, 0x805030)):
        put('/QQTuiJian/tui_%d.png' % i, png(240, 150, c))
    put('/QQTuiJian/left.png', png(16, 16, 0xFFFFFF))
    put('/QQTuiJian/right.png', png(16, 16, 0xFFFFFF))
    put('/QQTuiJian/loading.png', png(112, 8, 0x606060))
    put('/QQTuiJian/sign_0.png', png(16, 16, 0xFF4040))
    put('/QQTuiJian/sign_1.png', png(16, 16, 0x40FF40))
    for i in range(6):
        put('/QQTuiJian/%d.png' % i, png(40, 40, 0xFFD040 if i % 2 == 0 else 0x808080, BLACK))
    put('/data/sound/3.mid', midi())


if __name__ == '__main__':
    main()
