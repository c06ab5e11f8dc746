#!/usr/bin/env python3
# Development aid: adds the resources that the Java code names and src/main/res lacks, in their
# plainest form. It never changes a file or entry that exists, so hand-written resources stay.
#  - layouts: a vertical LinearLayout holding each view the code looks up or binds, typed as cast
#  - strings, colours, dimens, ids: values/*_gen.xml (a string's text is its name, %s per argument)
#  - drawables and mipmaps: a 24x24 PNG of one solid colour, told apart by name
#  - anims: a short fade
# Usage: scripts/fill-resources.py [java files...]  (default: all of src/main/java)
import hashlib, os, re, struct, sys, zlib
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
RES = 'src/main/res'
JAVA = 'src/main/java'

def java_files():
    if len(sys.argv) > 1:
        return sys.argv[1:]
    out = []
    for d, _, fs in os.walk(JAVA):
        out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return sorted(out)

WIDGETS = {'TextView', 'ImageView', 'Button', 'EditText', 'LinearLayout', 'RelativeLayout', 'FrameLayout',
           'ListView', 'GridView', 'ScrollView', 'HorizontalScrollView', 'CheckBox', 'RadioButton', 'RadioGroup',
           'ImageButton', 'ProgressBar', 'SeekBar', 'Spinner', 'ToggleButton', 'Switch', 'TableLayout',
           'TableRow', 'ViewFlipper', 'ViewSwitcher', 'ExpandableListView', 'AutoCompleteTextView',
           'CompoundButton', 'RatingBar', 'TextSwitcher', 'ImageSwitcher', 'VideoView', 'Gallery',
           'GridLayout', 'CheckedTextView', 'AbsListView', 'AdapterView', 'Chronometer', 'DatePicker',
           'NumberPicker', 'TimePicker'}
VIEW = {'View', 'ViewGroup', 'SurfaceView', 'TextureView', 'ViewStub'}
ABSTRACT = {'AbsListView': 'ListView', 'AdapterView': 'ListView', 'CompoundButton': 'CheckBox', 'ViewGroup': 'FrameLayout'}

def resolve(simple, imports, pkg):
    simple = simple.split('<')[0]
    if simple in ABSTRACT:
        simple = ABSTRACT[simple]
    if simple in WIDGETS or simple == 'WebView':
        return simple
    if simple in VIEW:
        return simple
    for imp in imports:
        if imp.endswith('.' + simple):
            if imp.startswith('android.widget.') or imp.startswith('android.view.'):
                return simple
            return imp
    if os.path.exists(os.path.join(JAVA, pkg.replace('.', '/'), simple + '.java')):
        return pkg + '.' + simple
    return 'View'

def ids_in(src, imports, pkg, fields):
    """[(pos, receiver, id, type)] for each view lookup in src."""
    out = []
    for m in re.finditer(r'(?:\(\s*([\w.<>]+)\s*\)\s*)?(?:([\w.()\[\]]+)\s*\.\s*)?findViewById\(\s*R\.id\.(\w+)\s*\)', src):
        cast, recv, rid = m.group(1), m.group(2), m.group(3)
        t = cast
        if not t:
            before = src[max(0, m.start() - 120):m.start()]
            a = re.search(r'(\w+)\s*=\s*$', before)
            if a and a.group(1) in fields:
                t = fields[a.group(1)]
            a = re.search(r'([A-Z]\w+)\s+\w+\s*=\s*$', before)
            if a:
                t = a.group(1)
        out.append((m.start(), recv, rid, resolve(t or 'View', imports, pkg)))
    for m in re.finditer(r'findRequiredViewAsType\(\s*\w+\s*,\s*R\.id\.(\w+)\s*,\s*"[^"]*"\s*,\s*([\w.]+)\.class', src):
        out.append((m.start(), None, m.group(1), resolve(m.group(2), imports, pkg)))
    for m in re.finditer(r"findRequiredView\(\s*\w+\s*,\s*R\.id\.(\w+)\s*,\s*\"field '(\w+)'", src):
        out.append((m.start(), None, m.group(1), ('FIELD', m.group(2))))
    for m in re.finditer(r"findRequiredView\(\s*\w+\s*,\s*R\.id\.(\w+)\s*,\s*\"method", src):
        out.append((m.start(), None, m.group(1), 'View'))
    for m in re.finditer(r'@BindView\(\s*R\.id\.(\w+)\s*\)\s*(?:public|protected|private)?\s*([\w.<>]+)\s+\w+', src):
        out.append((m.start(), None, m.group(1), resolve(m.group(2), imports, pkg)))
    return out

def parse(path):
    src = open(path, encoding='utf-8', errors='replace').read()
    pkg = (re.search(r'^\s*package\s+([\w.]+)', src, re.M) or [None, ''])[1]
    imports = re.findall(r'^\s*import\s+([\w.]+)\s*;', src, re.M)
    fields = dict((n, t) for t, n in re.findall(r'^\s*(?:(?:public|protected|private|static|final)\s+)*([A-Z][\w.<>]*)\s+(\w+)\s*[;=]', src, re.M))
    return src, pkg, imports, fields

def layouts_of(src):
    return [(m.start(), m.group(1)) for m in re.finditer(r'R\.layout\.(\w+)', src)]

def main_class_file(path):
    if '$$ViewBinder' in path:
        return path.replace('$$ViewBinder', '')
    return None

layouts = {}   # name -> {id: type}
values = {'string': {}, 'color': set(), 'dimen': set(), 'id': set(), 'drawable': set(), 'mipmap': set(), 'anim': set(),
          'array': set(), 'style': set()}

def add_view(layout, rid, typ):
    d = layouts.setdefault(layout, {})
    if rid not in d or d[rid] == 'View':
        d[rid] = typ

for path in java_files():
    src, pkg, imports, fields = parse(path)
    own = layouts_of(src)
    mc = main_class_file(path)
    if mc and os.path.exists(mc):
        msrc, mpkg, mimports, mfields = parse(mc)
        own = layouts_of(msrc)
    else:
        msrc, mfields = src, fields
    for l in own:
        layouts.setdefault(l[1], {})
    content = [l for (p, l) in [(m.start(), m.group(1)) for m in re.finditer(r'setContentView\(\s*R\.layout\.(\w+)', msrc)]]
    assign = {}
    for m in re.finditer(r'(\w+)\s*=\s*[^;]*?inflate\(\s*R\.layout\.(\w+)', src):
        assign[m.group(1)] = m.group(2)
    for pos, recv, rid, typ in ids_in(src, imports, pkg, fields):
        if isinstance(typ, tuple):
            ft = mfields.get(typ[1])
            typ = resolve(ft, imports, pkg) if ft else 'View'
        layout = None
        if recv and recv.split('.')[-1] in assign:
            layout = assign[recv.split('.')[-1]]
        elif (not recv or recv in ('this', 'getActivity()', 'activity')) and content:
            layout = content[0]
        else:
            prev = [l for p, l in layouts_of(src) if p < pos]
            layout = prev[-1] if prev else (own[0][1] if own else None)
        if layout:
            add_view(layout, rid, typ)
        values['id'].add(rid)
    for m in re.finditer(r'R\.string\.(\w+)(\s*[,)])', src):
        name = m.group(1)
        args = 0
        g = re.search(r'getString\(\s*R\.string\.' + name + r'\s*,([^;]*)\)\s*;', src)
        if g:
            depth, args = 0, 1
            for ch in g.group(1):
                if ch in '([{': depth += 1
                elif ch in ')]}': depth -= 1
                elif ch == ',' and depth == 0: args += 1
        values['string'][name] = max(values['string'].get(name, 0), args)
    for t in ('color', 'dimen', 'id', 'drawable', 'mipmap', 'anim', 'array', 'style'):
        for m in re.finditer(r'(?<![\w.])R\.' + t + r'\.(\w+)', src):
            values[t].add(m.group(1))

# references inside existing XML resources
for d, _, fs in os.walk(RES):
    for f in fs:
        if f.endswith('.xml'):
            x = open(os.path.join(d, f), encoding='utf-8').read()
            for t, n in re.findall(r'@(string|color|dimen|drawable|mipmap|anim|style)/([\w.]+)', x):
                if t == 'string':
                    values['string'].setdefault(n, 0)
                else:
                    values[t].add(n)

def existing(t):
    names = set()
    vd = os.path.join(RES, 'values')
    if os.path.isdir(vd):
        for f in os.listdir(vd):
            x = open(os.path.join(vd, f), encoding='utf-8').read()
            names |= set(re.findall(r'<%s[^>]*name="([\w.]+)"' % t, x))
            names |= set(re.findall(r'<item[^>]*type="%s"[^>]*name="([\w.]+)"' % t, x))
            names |= set(re.findall(r'<item[^>]*name="([\w.]+)"[^>]*type="%s"' % t, x))
            if t == 'array':
                names |= set(re.findall(r'<(?:string|integer)-array[^>]*name="([\w.]+)"', x))
    for d in os.listdir(RES):
        if d == t or d.startswith(t + '-'):
            names |= set(os.path.splitext(os.path.splitext(f)[0])[0] for f in os.listdir(os.path.join(RES, d)))
    return names

def shade(name, lo=60, hi=200):
    h = hashlib.md5(name.encode()).digest()
    return tuple(lo + b % (hi - lo) for b in h[:3])

NAMED = [('transparent', None), ('white', (255, 255, 255)), ('black', (0, 0, 0)), ('gray', (136, 136, 136)),
         ('grey', (136, 136, 136)), ('red', (229, 57, 53)), ('blue', (30, 136, 229)), ('green', (67, 160, 71)),
         ('orange', (251, 140, 0)), ('yellow', (253, 216, 53)), ('text', (51, 51, 51)), ('line', (221, 221, 221)),
         ('bg', (245, 245, 245))]

def color_of(name):
    for k, c in NAMED:
        if k in name.lower():
            return c
    return shade(name)

def write_values(t, entries, render):
    have = existing(t)
    new = [e for e in sorted(entries) if e not in have]
    if not new:
        return
    path = os.path.join(RES, 'values', t + 's_gen.xml')
    body = ''
    if os.path.exists(path):
        body = open(path, encoding='utf-8').read().replace('</resources>\n', '')
    else:
        body = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    body += ''.join(render(e) for e in new) + '</resources>\n'
    open(path, 'w', encoding='utf-8').write(body)

def esc(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'")

os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
write_values('string', values['string'].keys(),
             lambda n: '    <string name="%s" formatted="false">%s%s</string>\n' % (
                 n, esc(n.replace('_', ' ')), ''.join(' %%%d$s' % (i + 1) for i in range(values['string'][n]))))
def hexc(c):
    return '#00000000' if c is None else '#FF%02X%02X%02X' % c
write_values('color', values['color'], lambda n: '    <color name="%s">%s</color>\n' % (n, hexc(color_of(n))))
write_values('dimen', values['dimen'], lambda n: '    <dimen name="%s">96dp</dimen>\n' % n)
write_values('array', values['array'], lambda n: '    <string-array name="%s">\n        <item>%s 1</item>\n        <item>%s 2</item>\n    </string-array>\n' % (n, n, n))
write_values('style', values['style'], lambda n: '    <style name="%s" />\n' % n)
write_values('id', values['id'], lambda n: '    <item type="id" name="%s" />\n' % n)

def png(path, rgb, size=24):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

for t in ('drawable', 'mipmap'):
    have = existing(t)
    d = os.path.join(RES, t)
    for n in sorted(values[t] - have):
        os.makedirs(d, exist_ok=True)
        png(os.path.join(d, n + '.png'), color_of(n) or (238, 238, 238))

have = existing('anim')
for n in sorted(values['anim'] - have):
    os.makedirs(os.path.join(RES, 'anim'), exist_ok=True)
    frm, to = ('1.0', '0.0') if 'out' in n else ('0.0', '1.0')
    open(os.path.join(RES, 'anim', n + '.xml'), 'w').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n'
        '    android:duration="200" android:fromAlpha="%s" android:toAlpha="%s" />\n' % (frm, to))

have = existing('layout')
for name, views in sorted(layouts.items()):
    if name in have:
        continue
    os.makedirs(os.path.join(RES, 'layout'), exist_ok=True)
    rows = []
    for rid, typ in sorted(views.items()):
        h = 'wrap_content'
        extra = ''
        if typ in ('ListView', 'GridView', 'ExpandableListView', 'WebView') or typ.endswith('RecyclerView') \
                or typ.endswith('ViewPager') or typ.endswith('ListView'):
            h = '0dp'
            extra = '\n        android:layout_weight="1"'
        rows.append('    <%s\n        android:id="@+id/%s"\n        android:layout_width="match_parent"\n'
                    '        android:layout_height="%s"%s />\n' % (typ, rid, h, extra))
    open(os.path.join(RES, 'layout', name + '.xml'), 'w').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n'
        '    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n'
        '    android:orientation="vertical">\n\n' + '\n'.join(rows) + '</LinearLayout>\n')
print('layouts %d, strings %d' % (len(layouts), len(values['string'])))
