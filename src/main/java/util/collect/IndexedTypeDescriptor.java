/*
 * Describes an indexed, named type: its element count, the name, arguments, element and
 * nullability at each index, lookup of an index by name, annotations and a default c_2.
 */
package util.collect;

import java.util.List;

public interface IndexedTypeDescriptor {

  List getAnnotations();

  List getArgs(int index);

  com.bumptech.glide.c_2 getDefaultType();

  IndexedTypeDescriptor getElement(int index);

  String getName();

  String getNameAt(int index);

  int indexOfName(String name);

  boolean isArray();

  boolean isNullAt(int index);

  boolean isNullable();

  int size();
}
