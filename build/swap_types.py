"""Swaps resource type ids 0x01 and 0x03 of package 0x7f in an apk built by aapt1 and in the R
classes it wrote. aapt1 insists that attr is type 0x01; the app's ids put anim there and attr at
0x03, so aapt is given the two swapped (resources.sh) and this puts them back: in resources.arsc
(type chunks, type names, references, style parents and bag keys) and in every binary XML file
(resource maps and values)."""
import re
import struct
import sys
import zipfile
from pathlib import Path

A, B = 0x7f01, 0x7f03
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(value):
    top = value >> 16
    if top == A:
        return (B << 16) | (value & 0xffff)
    if top == B:
        return (A << 16) | (value & 0xffff)
    return value


def swap_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def swap_value(buf, off):
    """A Res_value at off: size(2) res0(1) dataType(1) data(4)."""
    if buf[off + 3] in REF_TYPES:
        swap_u32(buf, off + 4)


def pool_string_span(buf, pool):
    """Returns the (offset, length) in bytes of each string of the pool at pool."""
    _, header_size, _, count, _, flags, strings_start, _ = struct.unpack_from('<HHIIIIII', buf, pool)
    offsets = struct.unpack_from('<%dI' % count, buf, pool + header_size)
    spans = []
    for rel in offsets:
        at = pool + strings_start + rel
        if flags & 0x100:  # UTF-8: char count, byte count, bytes
            at += 2 if buf[at] & 0x80 else 1
            n = buf[at] & 0x7f if not buf[at] & 0x80 else ((buf[at] & 0x7f) << 8) | buf[at + 1]
            at += 2 if buf[at] & 0x80 else 1
            spans.append((at, n))
        else:
            n = struct.unpack_from('<H', buf, at)[0]
            spans.append((at + 2, n * 2))
    return spans


def fix_package(buf, pkg):
    _, header_size, size, pkg_id = struct.unpack_from('<HHII', buf, pkg)
    if pkg_id != 0x7f:
        return
    type_strings = struct.unpack_from('<I', buf, pkg + 8 + 4 + 256)[0]
    spans = pool_string_span(buf, pkg + type_strings)
    (a_off, a_len), (b_off, b_len) = spans[0], spans[2]
    assert a_len == b_len, 'type names of 0x01 and 0x03 differ in length'
    buf[a_off:a_off + a_len], buf[b_off:b_off + b_len] = buf[b_off:b_off + b_len], buf[a_off:a_off + a_len]
    at = pkg + header_size
    while at < pkg + size:
        ctype, chead, csize = struct.unpack_from('<HHI', buf, at)
        if ctype in (0x0201, 0x0202):  # type, type spec
            type_id = buf[at + 8]
            buf[at + 8] = {1: 3, 3: 1}.get(type_id, type_id)
        if ctype == 0x0201:
            count, entries_start = struct.unpack_from('<II', buf, at + 12)
            offsets = struct.unpack_from('<%dI' % count, buf, at + chead)
            for rel in offsets:
                if rel == 0xffffffff:
                    continue
                entry = at + entries_start + rel
                esize, eflags = struct.unpack_from('<HH', buf, entry)
                if eflags & 0x0001:  # complex: parent, count, then (name, value) pairs
                    swap_u32(buf, entry + 8)
                    n = struct.unpack_from('<I', buf, entry + 12)[0]
                    for i in range(n):
                        item = entry + esize + i * 12
                        swap_u32(buf, item)
                        swap_value(buf, item + 4)
                else:
                    swap_value(buf, entry + esize)
        at += csize


def fix_table(data):
    buf = bytearray(data)
    _, header_size, size, _ = struct.unpack_from('<HHII', buf, 0)
    at = header_size
    while at < size:
        ctype, _, csize = struct.unpack_from('<HHI', buf, at)
        if ctype == 0x0200:
            fix_package(buf, at)
        at += csize
    return bytes(buf)


def fix_xml(data):
    buf = bytearray(data)
    _, header_size, size = struct.unpack_from('<HHI', buf, 0)
    at = header_size
    while at < size:
        ctype, chead, csize = struct.unpack_from('<HHI', buf, at)
        if ctype == 0x0180:  # resource map
            for off in range(at + chead, at + csize, 4):
                swap_u32(buf, off)
        elif ctype == 0x0102:  # start element
            ext = at + chead
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                swap_value(buf, ext + attr_start + i * attr_size + 12)
        elif ctype == 0x0104:  # CDATA
            swap_value(buf, at + chead + 4)
        at += csize
    return bytes(buf)


def fix_apk(path):
    with zipfile.ZipFile(path) as src:
        items = [(info, src.read(info)) for info in src.infolist()]
    with zipfile.ZipFile(path, 'w') as dst:
        for info, data in items:
            if info.filename == 'resources.arsc':
                data = fix_table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = fix_xml(data)
            dst.writestr(info, data)


def fix_sources(folder):
    pattern = re.compile(r'0x7f0([13])([0-9a-fA-F]{4})')
    for java in Path(folder).rglob('R.java'):
        text = java.read_text()
        java.write_text(pattern.sub(lambda m: '0x7f0%s%s' % ('3' if m.group(1) == '1' else '1', m.group(2)), text))


if __name__ == '__main__':
    fix_apk(sys.argv[1])
    fix_sources(sys.argv[2])
