package prirono.collections.util;

/**
 * An {@link ObjectComparator} that can compare two {@link MapCollection} objects.
 */
public final class MapComparator
  implements ObjectComparator {
  private final ObjectComparator keyComparator;
  private final ObjectComparator valueComparator;

  public MapComparator( ObjectComparator keyComparator,
                        ObjectComparator valueComparator ) {
    this.keyComparator = keyComparator;
    this.valueComparator = valueComparator;
  }

  public int compare( Object object1,
                      Object object2 ) {
    final MapCollection m1 = ( MapCollection ) object1;
    final MapCollection m2 = ( MapCollection ) object2;

    //Check sizes are equal
    final int sizeDifference = m1.size() - m2.size();
    // Maps of different sizes order by size alone, so the smaller map sorts first. The subtraction
    // can overflow only for sizes near the int range.
    if( sizeDifference != 0 ) {
      return sizeDifference;
    }

    //if sizes are 0, then maps are equal
    if( m1.isEmpty() ) {
      return 0;
    }

    //Now check key sets are equal
    final Object[] keys = m1.keys();
    //Iterate over keyset of m1, determine if any key not in m2
    for( int i = 0; i < keys.length; i++ ) {
      // The first key of m1 that is missing from m2 means the key sets differ. The result then
      // depends on which differing key sorts lowest.
      if( !m2.containsKey( keys[ i ] ) ) {
        Object failedKey = keys[ i ];
        //Find key of m1 that is definitely not in m2 with the lowest (key) sort ordering.
        for( i++; i < keys.length; i++ ) {
          if( !m2.containsKey( keys[ i ] ) ) {
            Object currentKey = keys[ i ];
            if( keyComparator.compare( currentKey, failedKey ) < 0 ) {
              failedKey = currentKey;
            }
          }
        }

        //Determine whether m2 has a key not in m1 that sorts below failedKey.
        final IIterator i2 = m2.iterator();
        while( i2.hasNext() ) {
          Object currentKey = i2.next();
          // If m2 has an extra key below m1's lowest extra key, m2 sorts first, so m1 is greater.
          // Otherwise m1 sorts first.
          if( !m1.containsKey( currentKey ) && keyComparator.compare( currentKey, failedKey ) < 0 ) {
            return 1;
          }
        }
        return -1;
      }
    }

    // Sorting the keys array makes the value comparison follow key order rather than m1's storage
    // order.
    prirono.util.ArrayUtil.sort( keys, keyComparator );
    //Keysets are equal, so compare values in key order.
    for( int i = 0; i < keys.length; i++ ) {
      // The key sets are equal here, so both get calls refer to present keys.
      final int valueComparison = valueComparator.compare( m1.get( keys[ i ] ), m2.get( keys[ i ] ) );
      if( valueComparison != 0 )
        return valueComparison;
    }

    return 0;
  }
}
