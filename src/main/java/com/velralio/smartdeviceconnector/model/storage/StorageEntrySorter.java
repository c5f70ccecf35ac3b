/*
 * Supplies comparators that order storage entries for display by date, type, name or print page
 * count. Each comparator first puts folders before non-folders, then compares its own key, and
 * passes the result through commonCompare, which lets a file type the storage service supports
 * come before one it does not, overriding the key. getComparator hands out one of the shared
 * comparator fields, and the StorageService given at construction is asked on every comparison.
 */
package com.velralio.smartdeviceconnector.model.storage;

import com.velralio.smartdeviceconnector.model.storage.renveMex.RenveMexEntry;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageEntrySorter {

	private static final Logger log = LoggerFactory.getLogger(StorageEntrySorter.class);

	public static enum SortType {
		DATE, TYPE, NAME, SIZE, PRINT_COUNT
	}

	/**
	 * Read by commonCompare on each comparison, so it must be non-null before any comparator is
	 * used.
	 */
	private StorageService storageService;

	public StorageEntrySorter(StorageService storageService) {
		this.storageService = storageService;
	}

	private Comparator<StorageEntry> dateComparator = new Comparator<StorageEntry>() {
		@Override
		public int compare(StorageEntry storageEntry1, StorageEntry storageEntry2) {
			log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - start");

			// ディレクトリとそれ以外で異なる場合はディレクトリを優先
			if (storageEntry1.getType() == FileTypeMapper.FileType.FOLDER
				&& storageEntry2.getType() != FileTypeMapper.FileType.FOLDER) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return -1;
			} else if (storageEntry1.getType() != FileTypeMapper.FileType.FOLDER
				&& storageEntry2.getType() == FileTypeMapper.FileType.FOLDER) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return 1;
			}

			// Entries without a date go first unless priority overrides; when both lack one, they
			// compare equal.
			if (storageEntry1.getLastModified() == null) {
				int returnint = commonCompare(storageEntry2.getLastModified() == null ? 0 : -1,
					storageEntry1, storageEntry2);
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return returnint;
			}
			if (storageEntry2.getLastModified() == null) {
				// Only entry2 lacks a date here, so entry1 goes after it unless support status
				// says otherwise.
				int returnint = commonCompare(1, storageEntry1, storageEntry2);
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return returnint;
			}

			// データのコンペア
			int compareTo = storageEntry2.getLastModified().compareTo(storageEntry1.getLastModified());
			int returnint = commonCompare(compareTo, storageEntry1, storageEntry2);
			log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
			return returnint;
		}
	};

	/**
	 * Ranks by folder status, then null type first, then FileType declaration order, then
	 * upper-cased extension, then support, and last by upper-cased name.
	 */
	private Comparator<StorageEntry> typeComparator = new Comparator<StorageEntry>() {
		@Override
		public int compare(StorageEntry storageEntry1, StorageEntry storageEntry2) {
			log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - start");

			// ディレクトリとそれ以外で異なる場合はディレクトリを優先
			if (storageEntry1.getType() == FileTypeMapper.FileType.FOLDER
				&& storageEntry2.getType() != FileTypeMapper.FileType.FOLDER) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return -1;
			} else if (storageEntry1.getType() != FileTypeMapper.FileType.FOLDER
				&& storageEntry2.getType() == FileTypeMapper.FileType.FOLDER) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return 1;
			}

			if (storageEntry1.getType() == null) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return -1;
			}
			if (storageEntry2.getType() == null) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return 1;
			}

			// 種別でソート
			int compareTo = storageEntry1.getType().ordinal() - storageEntry2.getType().ordinal();

			// 種別が同一であれば、拡張子名でソート
			if (compareTo == 0
				&& storageEntry1.getType() != FileTypeMapper.FileType.FOLDER
				&& storageEntry2.getType() != FileTypeMapper.FileType.FOLDER) {
				String ext1 = getExtension(storageEntry1.getName());
				String ext2 = getExtension(storageEntry2.getName());
				// Extensions arrive upper-cased from getExtension, so "A.pdf" and "B.PDF" tie here
				// and fall through to the name step.
				compareTo = ext1.compareTo(ext2);
			}

			int returnint = commonCompare(compareTo, storageEntry1, storageEntry2);

			// 拡張子名も同一場合名前をソート
			if (returnint == 0) {
				returnint = storageEntry1.getName().toUpperCase()
					.compareTo(storageEntry2.getName().toUpperCase());
			}
			log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
			return returnint;
		}
	};

	private Comparator<StorageEntry> nameComparator = new Comparator<StorageEntry>() {
		@Override
		public int compare(StorageEntry storageEntry1, StorageEntry storageEntry2) {
			log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - start");

			// ディレクトリとそれ以外で異なる場合はディレクトリを優先
			if (storageEntry1.getType() == FileTypeMapper.FileType.FOLDER
				&& storageEntry2.getType() != FileTypeMapper.FileType.FOLDER) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return -1;
			} else if (storageEntry1.getType() != FileTypeMapper.FileType.FOLDER
				&& storageEntry2.getType() == FileTypeMapper.FileType.FOLDER) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return 1;
			}

			// A null name sorts before any named entry; folder ordering has already been settled
			// above.
			if (storageEntry1.getName() == null) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return -1;
			}
			if (storageEntry2.getName() == null) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return 1;
			}

			// 名前をソート
			int compareTo = storageEntry1.getName().toUpperCase()
				.compareTo(storageEntry2.getName().toUpperCase());
			// Support status can override the name order: if the service supports the first
			// entry's type but not the second's, the first comes first even when its name is
			// later.
			int returnint = commonCompare(compareTo, storageEntry1, storageEntry2);
			log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
			return returnint;
		}
	};

	private Comparator<StorageEntry> printCountComparator = new Comparator<StorageEntry>() {
		@Override
		public int compare(StorageEntry storageEntry1, StorageEntry storageEntry2) {
			log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - start");

			// ディレクトリとそれ以外で異なる場合はディレクトリを優先
			if (storageEntry1.getType() == FileTypeMapper.FileType.FOLDER
				&& storageEntry2.getType() != FileTypeMapper.FileType.FOLDER) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return -1;
			} else if (storageEntry1.getType() != FileTypeMapper.FileType.FOLDER
				&& storageEntry2.getType() == FileTypeMapper.FileType.FOLDER) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return 1;
			}

			if (storageEntry1.getName() == null) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return -1;
			}
			if (storageEntry2.getName() == null) {
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return 1;
			}
			// プリントクラウドエントリーの場合のみ数がソートされる。
			if (storageEntry1 instanceof RenveMexEntry && storageEntry2 instanceof RenveMexEntry) {
				int pageCount1 = ((RenveMexEntry) storageEntry1).getPageCount();
				int pageCount2 = ((RenveMexEntry) storageEntry2).getPageCount();
				int compareTo = Integer.valueOf(pageCount2).compareTo(Integer.valueOf(pageCount1));
				int returnint = commonCompare(compareTo, storageEntry1, storageEntry2);
				log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
				return returnint;
			}
			log.trace("$Comparator<StorageEntry>.compare(StorageEntry, StorageEntry) - end");
			// In a mixed pair the print-cloud entry goes first; other pairs compare equal.
			int compareTo = storageEntry1 instanceof RenveMexEntry ? -1
				: (storageEntry2 instanceof RenveMexEntry ? 1 : 0);
			return commonCompare(compareTo, storageEntry1, storageEntry2);
		}
	};

	/**
	 * Keeps the given result when both types are supported or both are not; otherwise the
	 * supported entry wins with -1 or 1, whatever the key said. Every type, null and FOLDER
	 * included, is judged only by storageService.isSupportedFileType.
	 */
	private int commonCompare(int compareTo, StorageEntry storageEntry1, StorageEntry storageEntry2) {
		log.trace("commonCompare(int, StorageEntry, StorageEntry) - start");

		if (storageService.isSupportedFileType(storageEntry1.getType())
			&& !storageService.isSupportedFileType(storageEntry2.getType())) {
			compareTo = -1;
		} else if (!storageService.isSupportedFileType(storageEntry1.getType())
			&& storageService.isSupportedFileType(storageEntry2.getType())) {
			compareTo = 1;
		}
		log.trace("commonCompare(int, StorageEntry, StorageEntry) - end");
		return compareTo;
	}

	/**
	 * Returns the upper-cased text after the last dot, or "" for null, no dot, or a dot at the
	 * start: "report.pdf" gives "PDF", ".profile" gives "" and "archive.tar.gz" gives "GZ".
	 */
	private String getExtension(String name) {
		if (name == null) {
			return "";
		}

		int dotPos = name.lastIndexOf(".");
		String ext = "";
		if (0 < dotPos) {
			ext = name.substring(dotPos + 1).toUpperCase();
		}
		return ext;
	}

	/**
	 * Returns the shared comparator field for the type, so repeated calls with the same type get
	 * the same instance; a type without a case here yields null, and a null sortType throws from
	 * the switch.
	 */
	public Comparator<StorageEntry> getComparator(SortType sortType) {
		log.trace("getComparator(SortType) - start");

		Comparator<StorageEntry> comparator = null;
		switch (sortType) {
		case TYPE:
			comparator = typeComparator;
			break;
		case DATE:
			comparator = dateComparator;
			break;
		case NAME:
			comparator = nameComparator;
			break;
		case PRINT_COUNT:
			comparator = printCountComparator;
			break;
		default:
			break;
		}
		log.trace("getComparator(SortType) - end");
		return comparator;
	}
}
